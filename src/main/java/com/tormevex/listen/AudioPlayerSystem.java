/*
 * Plays an audio item with the platform MediaPlayer, loading a downloaded file synchronously and a
 * URL asynchronously, and moves to the next playlist item when a track completes. Local files
 * resume from the saved position after prepare; streams start from the beginning once the prepared
 * listener fires. Advancing asks ListenDataMan's play model for the next item, saves it as the
 * last listened and starts it through ListenMgr.
 */
package com.tormevex.listen;

import android.media.MediaPlayer;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

public class AudioPlayerSystem extends AudioPlayer {
    private MediaPlayer mp = new MediaPlayer();
    private int cachePercent;
    private AudioPlaySource audioPlaySource;

    public AudioPlayerSystem(AudioPlaySource audioPlaySource) {
        this.audioPlaySource = audioPlaySource;
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                cachePercent = percent;
            }
        });
    }

    @Override
    public void play(String fileName) {
        final MediaPlayer.OnCompletionListener completeListen = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int start = mp.getCurrentPosition();
                int dura = mp.getDuration();

                // Skips auto-advance when nothing really played or the track is very short: e.g. a
                // 300 ms clip, or a completion reported at position 0, leaves playback stopped.
                if (dura == 0 || start == 0 || dura < 500) return;

                List<ListenActicle> las = audioPlaySource.getListenActicles();

                if (audioPlaySource.getListenActicle() == null || las == null) return;

                ListenPlayModel listenPlayModel = ListenDataMan.getListenDataMan().getCurrentPlayModel(audioPlaySource.getListenActicle(), las);

                try {
                    ListenActicle la = listenPlayModel.next();
                    if (la != null) {
                        ListenDataMan.getListenDataMan().saveLastListenActicle(la);
                        ListenMgr.startPlay(ETApplication.getInstance().getApplicationContext(), la);
                    }
                } catch (Exception e) {
                }
            }
        };
        final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        };

        try {
            if (FileDownload.isExistFile(fileName)) {
                String path = FileDownload.getFile(fileName);

                mp.setDataSource(path);
                // prepare blocks the calling thread until the file is ready, which lets the seek
                // and start below run directly without a callback.
                mp.prepare();
                int pos = SuperDataMan.getPref("CurrentPosition", 0);
                if (pos > 0) {
                    mp.seekTo(pos);
                }

                // Removes any prepared listener left from an earlier streaming play, since start
                // is called directly here.
                mp.setOnPreparedListener(null);
                mp.setOnCompletionListener(completeListen);
                mp.start();

            } else if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
                mp.setDataSource(fileName);
                mp.setOnCompletionListener(completeListen);
                mp.setOnPreparedListener(preparedListener);
                mp.prepareAsync();
            } else {
                ToastUtils.show("http url error-");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a load failure, starts whatever the player still holds; an
            // IllegalStateException there is only printed.
            if (!mp.isPlaying()) {
                try {
                    mp.start();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    @Override
    public int getDuration() {
        return mp.getDuration();
    }

    @Override
    public void stop() {
        // Releases the native player and replaces it, so the next play begins on a fresh instance
        // in the idle state that setDataSource needs.
        mp.stop();
        //可能用新的
        mp.release();
        mp = new MediaPlayer();
    }

    @Override
    public void seekTo(int time) {
        mp.seekTo(time);
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public void start() {
        mp.start();
    }

    @Override
    public int getCachePercent() {
        return cachePercent;
    }

}

/*
 * Plays an audio item from a downloaded file or a URL through a speed-adjustable media player, and
 * moves to the next playlist item when one finishes. play wires prepared, completion and error
 * listeners, then prepares asynchronously; the prepared callback applies the saved speed and
 * starts. Completion is posted to a Handler, where handleComplete asks the play model for the next
 * item, saves it as the last listened and starts it through ListenMgr.
 */
package com.tormevex.listen;

import android.os.Handler;
import android.util.Log;

import com.aocate.media.IMediaPlayer;
import com.aocate.media.MediaPlayer;
import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

public class AudioPlayerPresto extends AudioPlayer {
    private IMediaPlayer mp = new MediaPlayer(ETApplication.getInstance().getApplicationContext());
    /**
     * Last buffering percentage reported by the player; keeps its previous value until the next
     * buffering callback.
     */
    private int cachePercent;
    private AudioPlaySource audioPlaySource;
    /**
     * Created on the thread that constructs this object, so completion handling runs on that
     * thread's looper rather than inside the player callback.
     */
    private Handler handler = new Handler();

    public AudioPlayerPresto(AudioPlaySource audioPlaySource) {
        this.audioPlaySource = audioPlaySource;
        mp.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                cachePercent = percent;
            }
        });
    }

    @Override
    public void play(final String fileName) {
        final IMediaPlayer.OnCompletionListener completeListen = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final IMediaPlayer mp) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleComplete(mp);
                    }
                });
            }
        };

        final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.w("audioplay22", "---" + mp);
                // The speed is read again on every prepare, so a value persisted by setSpeed also
                // applies to later items.
                float playSpeed = ListenDataMan.getListenDataMan().getPlaySpeed();
                mp.setSonicSpeed(playSpeed);
                mp.start();
            }
        };

        final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        };

        try {
            if (FileDownload.isExistFile(fileName)) {
                String path = FileDownload.getFile(fileName);

                // The resume position from prefs is applied only to local files, once prepared, as
                // a player still preparing can't seek. Streamed URLs always start from the beginning.
                final int pos = SuperDataMan.getPref("CurrentPosition", 0);
                // Wraps the shared prepared listener so the seek happens before the speed is set
                // and playback starts.
                mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        if (pos > 0) {
                            mp.seekTo(pos);
                        }
                        preparedListener.onPrepared(mp);
                    }
                });
                mp.setOnCompletionListener(completeListen);
                mp.setOnErrorListener(errorListener);

                // reset returns a stopped player to the idle state that setDataSource requires; it
                // is skipped while playback is running.
                if (!mp.isPlaying()) {
                    mp.reset();
                }
                mp.setDataSource(path);
                mp.prepareAsync();

            } else if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
                if (!mp.isPlaying()) {
                    mp.reset();
                }
                mp.setDataSource(fileName);
                mp.setOnCompletionListener(completeListen);
                mp.setOnPreparedListener(preparedListener);
                mp.prepareAsync();
            } else {
                // Names that are neither a downloaded file nor an http or https URL show a toast
                // and play nothing.
                ToastUtils.show("http url error-");
            }
        } catch (Exception e) {
            e.printStackTrace();

            // After any load failure, the player is started with whatever it already holds; an
            // IllegalStateException from that start is only printed.
            if (!mp.isPlaying()) {
                try {
                    mp.start();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs on the Handler thread after a track ends. A duration of 0 means nothing real was
     * loaded, and a missing current item or playlist leaves nowhere to advance, so both return
     * without changes.
     */
    private void handleComplete(IMediaPlayer mp) {
        long dura = mp.getDuration();

        if (dura == 0) return;

        List<ListenActicle> las = audioPlaySource.getListenActicles();
        if (audioPlaySource.getListenActicle() == null || las == null) return;

        ListenPlayModel listenPlayModel = ListenDataMan.getListenDataMan().getCurrentPlayModel(audioPlaySource.getListenActicle(), las);

        // Any exception from next or from starting the item is swallowed, so playback simply ends
        // at this track.
        try {

            ListenActicle la = listenPlayModel.next();
            if (la != null) {
                ListenDataMan.getListenDataMan().saveLastListenActicle(la);
                ListenMgr.startPlay(ETApplication.getInstance().getApplicationContext(), la);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getCurrentPosition() {
        return (int) mp.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    @Override
    public int getDuration() {
        return (int) mp.getDuration();
    }

    @Override
    public void stop() {
        mp.stop();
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

    /**
     * Applies the speed at once and persists it in the background, where the prepared listener
     * reads it for later tracks.
     */
    @Override
    public void setSpeed(final float speed) {
        mp.setSonicSpeed(speed);
        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                ListenDataMan.getListenDataMan().setPlaySpeed(speed);
            }
        });

    }
}

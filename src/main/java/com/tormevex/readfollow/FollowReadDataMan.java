package com.tormevex.readfollow;

import android.media.MediaPlayer;

import com.tormevex.base.http.SuperDataMan;

/**
 * The one player of follow-read audio (the lines' reference recordings): a clip started replaces
 * the one playing, and the play listener hears each start and end.
 */
public class FollowReadDataMan extends SuperDataMan {
    private static FollowReadDataMan dataMan;
    private MediaPlayer mediaPlayer;
    private PlayListener playListener;

    private FollowReadDataMan() {
    }

    public static synchronized FollowReadDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new FollowReadDataMan();
        }
        return dataMan;
    }

    public interface PlayListener {
        void start(int duration);

        void complete(int duration);
    }

    public void setPlayListener(PlayListener l) {
        playListener = l;
    }

    /** Null while no clip is loaded: before the first one and after stop. */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void startMediaPlayer(String localPath) {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(localPath);
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (playListener != null) playListener.complete(player.getDuration());
            }
        });
        mediaPlayer = mp;
        mp.start();
        if (playListener != null) playListener.start(mp.getDuration());
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

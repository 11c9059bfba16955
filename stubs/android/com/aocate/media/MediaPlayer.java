// Stand-in for the speed-adjustable player library (com.aocate.media.MediaPlayer): plays through
// android.media.MediaPlayer and sets the speed through PlaybackParams.
package com.aocate.media;

import android.content.Context;
import android.media.PlaybackParams;

import java.io.IOException;

public class MediaPlayer implements IMediaPlayer {
    private final android.media.MediaPlayer mp = new android.media.MediaPlayer();
    private float speed = 1.0f;

    public MediaPlayer(Context context) {
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer player, int percent) {
                listener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer player) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer player) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer player, int what, int extra) {
                return listener.onError(MediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mp.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mp.prepareAsync();
    }

    @Override
    public void start() {
        mp.start();
        applySpeed();
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public void stop() {
        mp.stop();
    }

    @Override
    public void reset() {
        mp.reset();
    }

    @Override
    public boolean isPlaying() {
        return mp.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        mp.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mp.getDuration();
    }

    /** Kept for the next start when paused, as setting the speed would resume playback. */
    @Override
    public void setSonicSpeed(float speed) {
        this.speed = speed;
        if (mp.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }
}

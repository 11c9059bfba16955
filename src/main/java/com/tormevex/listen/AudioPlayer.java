package com.tormevex.listen;

/**
 * The one player behind ListenMgr. Times are in milliseconds.
 */
public abstract class AudioPlayer {

    /** A downloaded file's key or an http(s) URL. */
    public abstract void play(String fileName);

    public abstract int getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract void stop();

    public abstract void seekTo(int time);

    public abstract void pause();

    public abstract void start();

    /** 0 to 100. */
    public abstract int getCachePercent();

    /** A player that cannot change speed plays at normal speed. */
    public void setSpeed(float speed) {
    }
}

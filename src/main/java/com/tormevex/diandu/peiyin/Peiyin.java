/*
 * Plain mutable record of one follow-read attempt; every field stays null or 0 until its setter is
 * called.
 */
package com.tormevex.diandu.peiyin;

/**
 * The latest follow-read attempt for one line: followId is the line, targetId its page, localPath
 * the recording and translateText what was recognised.
 */
public class Peiyin {
    /**
     * The line's id is kept as a String, so it must be compared with equals, not ==.
     */
    private String followId;
    private String targetId;
    private String localPath;
    private String speakText;
    private String speakUrl;
    private String translateText;
    private int speakTime;
    /**
     * time is a long and speakTime an int, and both stay 0 until their setters run.
     */
    private long time;

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public String getTranslateText() {
        return translateText;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

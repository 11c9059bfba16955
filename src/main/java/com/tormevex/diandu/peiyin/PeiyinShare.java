package com.tormevex.diandu.peiyin;

/**
 * A dubbing shared by a user (fromId) about a target.
 */
public class PeiyinShare {
    private String targetId;
    private String fromId;
    private String title;
    private long updateTime;

    public String getTargetId() {
        return targetId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}

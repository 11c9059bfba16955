package com.tormevex.video.index;

/**
 * A video channel one can follow; an id of -1 makes it the label row of a category.
 */
public class VideoSubscription {
    private long id;
    private String title;
    private String imgUrl;
    private String subtitle;
    private String code;
    private int favorCount;
    private int itemCount;
    /** 1 when the logged-in user follows the channel, else 0. */
    private int own;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }
}

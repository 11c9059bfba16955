/*
 * Holds an article's video fields set once in the constructor; only the video address and the
 * poster image have getters, read by NativeResponse.
 */
package com.tormevex.video;

/**
 * The video of an article, as the video renderer takes it.
 */
public class VideoActicle {
    private String landpage;
    private String imgUrl;
    private String title;
    private Long id;
    private String userName;

    public VideoActicle(String landpage, String imgUrl, String title, Long id, String userName) {
        this.landpage = landpage;
        this.imgUrl = imgUrl;
        this.title = title;
        this.id = id;
        this.userName = userName;
    }

    /**
     * Returned by NativeResponse as the video URL that MediaView plays.
     */
    public String getLandpage() {
        return landpage;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

package com.tormevex.video;

/**
 * One article video in the shape the renderer binds: the video to play and its poster.
 */
public class NativeResponse {
    private VideoActicle acticle;

    public NativeResponse(VideoActicle acticle) {
        this.acticle = acticle;
    }

    public String getVideoUrl() {
        return acticle.getLandpage();
    }

    public String getMainImageUrl() {
        return acticle.getImgUrl();
    }
}

/*
 * Fills a video block from a NativeResponse, finding its views by the ids held in the ViewBinder.
 */
package com.tormevex.video;

import android.view.View;
import android.widget.ImageView;

import com.tormevex.base.util.ImageManager;

/**
 * Binds an article video into its block: poster, video source, and shows the block.
 */
public class VideoAdRenderer {
    private ViewBinder binder;

    public VideoAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    public void renderAdView(View view, NativeResponse response) {
        MediaView mediaView = (MediaView) view.findViewById(binder.videoId);
        ImageView poster = (ImageView) view.findViewById(binder.mainImageId);
        ImageManager.bindImage(poster, response.getMainImageUrl());
        // The poster is passed along so MediaView hides it on the first tap that starts playback.
        mediaView.setVideo(response.getVideoUrl(), poster);
        // Made visible only after poster and video source are set.
        mediaView.setVisibility(View.VISIBLE);
    }
}

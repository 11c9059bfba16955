package com.tormevex.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays an article's video under its poster: a tap hides the poster and plays, a second tap
 * pauses.
 */
public class MediaView extends FrameLayout {
    private VideoView videoView;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(String url, final View poster) {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        videoView.setVideoURI(Uri.parse(url));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    if (poster != null) {
                        poster.setVisibility(View.GONE);
                    }
                    videoView.start();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screens holding this view don't stop it themselves, so the player goes with the view.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDetachedFromWindow();
    }
}

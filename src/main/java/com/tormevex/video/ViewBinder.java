/*
 * Holds the layout resource of a video block and the ids of its video view and poster image. The
 * values are set through the chained Builder, and build copies all three into final fields that
 * the video package reads directly.
 */
package com.tormevex.video;

/**
 * The layout of a video block and the ids of its video view and poster in it.
 */
public class ViewBinder {
    final int layoutId;
    final int videoId;
    final int mainImageId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.videoId = builder.videoId;
        this.mainImageId = builder.mainImageId;
    }

    /**
     * Only the layout id is required. videoId and mainImageId stay 0 unless their setters are
     * called, so an id that is never set reaches the ViewBinder as 0.
     */
    public static class Builder {
        private final int layoutId;
        private int videoId;
        private int mainImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder videoId(int videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}

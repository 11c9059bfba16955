package com.tormevex.video;

/**
 * Switches of the video module.
 */
public class VideoConfig {
    /** Following a video channel is offered: the subscribe button and its follower count show. */
    public static boolean supportVideoMenuFavor = true;
}

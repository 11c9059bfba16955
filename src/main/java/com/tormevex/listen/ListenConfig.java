package com.tormevex.listen;

/**
 * Which buttons the listen settings popup offers.
 */
public class ListenConfig {
    public static boolean supportListenFollow = true;
    public static boolean supportListenComment = true;
}

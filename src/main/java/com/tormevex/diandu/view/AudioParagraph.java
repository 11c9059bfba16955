package com.tormevex.diandu.view;

/**
 * A time range inside one audio file, in ms.
 */
public class AudioParagraph {
    public final int startMs;
    public final int endMs;

    public AudioParagraph(int startMs, int endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}

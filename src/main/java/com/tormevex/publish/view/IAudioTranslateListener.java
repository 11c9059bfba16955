package com.tormevex.publish.view;

/**
 * Receives the text recognised in the recording so far, on the main thread.
 */
public interface IAudioTranslateListener {
    void translate(String translateText);
}

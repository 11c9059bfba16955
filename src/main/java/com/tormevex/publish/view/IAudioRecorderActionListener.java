package com.tormevex.publish.view;

/**
 * Told when a recording starts, stops (its file is complete) or is deleted.
 */
public interface IAudioRecorderActionListener {
    void onRecordStart();

    void onRecordStop();

    void onAudioDelete();
}

package com.tormevex.publish.view;

/**
 * Told when the recorder's "recording" marker should show (recording started) and go.
 */
public interface IMarkerListener {
    void show();

    void dismiss();
}

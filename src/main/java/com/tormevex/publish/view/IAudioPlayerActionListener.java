package com.tormevex.publish.view;

/**
 * Listener of the recording's player; its callers only hand it on.
 */
public interface IAudioPlayerActionListener {
}

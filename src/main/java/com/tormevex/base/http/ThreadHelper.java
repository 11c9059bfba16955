package com.tormevex.base.http;

/**
 * Runs work off the main thread; the caller returns at once.
 */
public class ThreadHelper {

    public interface BackThreadListener {
        void background();
    }

    public static void run(final BackThreadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.background();
            }
        }).start();
    }
}

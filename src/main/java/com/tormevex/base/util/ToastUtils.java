/*
 * Shows a short toast with the application context; off the main thread it posts the toast to a
 * Handler on the main looper instead of showing it directly, and the one-argument form takes the
 * context from ETApplication.getInstance().
 */
package com.tormevex.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormevex.base.ETApplication;

/**
 * Short toasts with the application context, callable from any thread.
 */
public class ToastUtils {
    public static void show(String msg) {
        show(ETApplication.getInstance(), msg);
    }

    public static void show(Context context, final String msg) {
        final Context app = context.getApplicationContext();
        // On the main thread the toast shows at once; any other thread only queues it, so it
        // appears once the main looper runs the runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

package com.tormevex.base;

import android.app.Application;
import android.graphics.Typeface;

import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.xiaoxue.XiaoxueOpenListener;

/**
 * The Application: reachable from anywhere, for code that has no Context at hand.
 */
public class ETApplication extends Application {
    private static ETApplication instance;

    public static ETApplication getInstance() {
        return instance;
    }

    /** The app ships no custom font, so callers keep the default one. */
    public static Typeface getTypeFace() {
        return null;
    }

    /** Roboto, the platform's own sans-serif, used for counts. */
    public static Typeface getRobotTypeFace() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GlobalHelper.setOpenListener(new XiaoxueOpenListener());
    }
}

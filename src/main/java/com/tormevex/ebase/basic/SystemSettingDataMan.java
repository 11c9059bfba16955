package com.tormevex.ebase.basic;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tormevex.base.http.SuperDataMan;

/**
 * System settings: the sleep timer. The close time is held in memory, not in prefs, because the
 * timer that acts on it dies with the process.
 */
public class SystemSettingDataMan extends SuperDataMan {
    private static SystemSettingDataMan dataMan;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** elapsedRealtime at which playback stops; 0 when no timer is set. */
    private long closeTime = 0;

    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            closeTime = 0;
            GlobalHelper.stopListen();
            GlobalHelper.stopRadio();
        }
    };

    private SystemSettingDataMan() {
    }

    public synchronized static SystemSettingDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new SystemSettingDataMan();
        }
        return dataMan;
    }

    /** Stops playback after the given minutes; 0 turns the timer off. */
    public void setSettingCloseMinutes(int minutes) {
        handler.removeCallbacks(closeTask);
        closeTime = 0;
        if (minutes > 0) {
            closeTime = SystemClock.elapsedRealtime() + minutes * 60000L;
            handler.postDelayed(closeTask, minutes * 60000L);
        }
    }

    /** The time left as "mm:ss后关闭", or null when no timer is set. */
    public String getSettingCloseTime() {
        long left = closeTime - SystemClock.elapsedRealtime();
        if (closeTime == 0 || left <= 0) {
            return null;
        }
        long seconds = (left + 999) / 1000;
        return String.format("%02d:%02d后关闭", seconds / 60, seconds % 60);
    }
}

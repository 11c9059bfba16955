/*
 * Shows a list dialog of sleep-timer choices and passes the chosen minutes to
 * SystemSettingDataMan, which cancels any earlier timer and schedules the new stop.
 */
package com.tormevex.ebase.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The sleep-timer picker: off, or stop playback after a number of minutes.
 */
public class TimerSettingUtils {
    /**
     * MINUTES and LABELS are parallel arrays indexed by the tapped row, so they must keep the same
     * length and order; row 0 maps to 0 minutes, which setSettingCloseMinutes treats as turning
     * the timer off.
     */
    private static final int[] MINUTES = {0, 10, 20, 30, 60, 90};
    private static final String[] LABELS = {"不开启", "10分钟后", "20分钟后", "30分钟后", "60分钟后", "90分钟后"};

    public static void showTimerSettingDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("定时关闭")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemSettingDataMan.getDataMan().setSettingCloseMinutes(MINUTES[which]);
                    }
                })
                .show();
    }
}

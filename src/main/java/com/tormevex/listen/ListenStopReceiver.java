/*
 * Pauses playback and stops listening and radio when a broadcast arrives while the phone is
 * ringing or in a call. It reads the current call state from TelephonyManager rather than from the
 * intent, so any broadcast this receiver gets triggers the check.
 */
package com.tormevex.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tormevex.ebase.basic.GlobalHelper;

public class ListenStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {

            // Ringing and off-hook are handled the same way; idle leaves playback alone, and any
            // exception thrown inside the try is dropped silently.
            switch (tm.getCallState()) {

                case TelephonyManager.CALL_STATE_RINGING:
                    if (ListenMgr.isPlaying()) {
                        ListenMgr.pausePlay(context);
                    }
                    GlobalHelper.stopListen();
                    GlobalHelper.stopRadio();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (ListenMgr.isPlaying()) {
                        ListenMgr.pausePlay(context);
                    }

                    GlobalHelper.stopListen();
                    GlobalHelper.stopRadio();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        } catch (Exception e) {
        }
    }

}

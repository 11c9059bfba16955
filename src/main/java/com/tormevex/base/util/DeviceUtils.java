/*
 * Another name for the network check; it returns AndroidUtils.isNetworkConnected's answer.
 */
package com.tormevex.base.util;

import android.content.Context;

public class DeviceUtils {
    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtils.isNetworkConnected(context);
    }
}

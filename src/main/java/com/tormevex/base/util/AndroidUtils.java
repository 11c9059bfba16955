/*
 * Static helpers that read connectivity from ConnectivityManager and the installed versionCode
 * from PackageManager.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the installed version.
 */
public class AndroidUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkConnected(context);
    }

    /** Whether newVersionCode is above the installed versionCode. */
    public static boolean isUpdate(int newVersionCode, Context context) {
        try {
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Example: server code 12 against installed 11 gives true; equal codes give false.
            return newVersionCode > current;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, no update is offered.
            return false;
        }
    }
}

// Stand-in for the ad-monitoring reporter (com.tormevex.base.http.MonitorDataMan): logs the event.
package com.tormevex.base.http;

import android.util.Log;

public class MonitorDataMan extends SuperDataMan {
    private static MonitorDataMan dataMan = new MonitorDataMan();

    public static MonitorDataMan getDataMan() {
        return dataMan;
    }

    public void transfer(String id, String event) {
        Log.i("monitor", event + " " + id);
    }
}

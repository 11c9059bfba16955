// Stand-in for the analytics SDK (com.tormevex.stat.graph.StatGraph): logs sessions and events.
package com.tormevex.stat.graph;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatGraph {
    public static void openSession() {
        Log.i("stat", "session");
    }

    public static void doPageStat(Context context, String event, String id, Map<String, ?> params) {
        Log.i("stat", event + " " + id + " " + params);
    }
}

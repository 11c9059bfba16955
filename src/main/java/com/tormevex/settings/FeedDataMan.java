/*
 * Lazily created singleton that posts user feedback to the server through the SuperDataMan post
 * helper.
 */
package com.tormevex.settings;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

public class FeedDataMan extends SuperDataMan {
    private static FeedDataMan dataMan;

    private FeedDataMan() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static FeedDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new FeedDataMan();
        }
        return dataMan;
    }

    /** Posts a feedback text; targetId names the article it is about, empty for the app. */
    public void postFeed(String content, String targetId, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // Null is turned into an empty string so the targetId parameter is always sent.
        params.put("targetId", targetId == null ? "" : targetId);
        post("/feed/add", params, null, content, listener);
    }
}

/*
 * Singleton wrapper over SuperDataMan's get and post for the video module. Each call passes a
 * request key (id, site or category) and a listener; list calls give Gson a TypeToken so answers
 * parse into typed lists. Channel queries and changes carry the current user's openId, read from
 * UserDataMan at call time, so a login or logout counts from the next call without any reset.
 */
package com.tormevex.video;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.video.index.VideoSubscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video module's server calls: articles, related videos and the user's video channels.
 */
public class VideoDataMan extends SuperDataMan {
    private static VideoDataMan dataMan;

    private VideoDataMan() {
    }

    public static synchronized VideoDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new VideoDataMan();
        }
        return dataMan;
    }

    /** Answers a BaikeActicle. */
    public void getBaikeActicle(Long id, HttpModuleHandleListener listener) {
        get("/baike/acticle?id=" + id, BaikeActicle.class, id, listener);
    }

    /** Answers the videos of one source site (a channel), as a List of BaikeActicle. */
    public void listVideoRelevant(String sourceSite, HttpModuleHandleListener listener) {
        get("/video/relevant?site=" + encode(sourceSite), new TypeToken<List<BaikeActicle>>() {
        }.getType(), sourceSite, listener);
    }

    /** Answers the channels of a category, each with "own" set for the logged-in user. */
    public void listVideoSubscription(String category, HttpModuleHandleListener listener) {
        get("/video/subscriptions?category=" + encode(category) + "&openId=" + encode(openId()),
                new TypeToken<List<VideoSubscription>>() {
                }.getType(), category, listener);
    }

    /**
     * Follows channel id for the current user; when nobody is logged in the openId sent is empty.
     */
    public void addVideoSubscription(Long id, HttpModuleHandleListener listener) {
        post("/video/subscription/add", subscriptionParams(id), null, id, listener);
    }

    /**
     * Same parameters as addVideoSubscription, sent to the delete path.
     */
    public void deleteVideoSubscription(Long id, HttpModuleHandleListener listener) {
        post("/video/subscription/delete", subscriptionParams(id), null, id, listener);
    }

    /**
     * Shared by add and delete so both send the same two fields.
     */
    private Map<String, String> subscriptionParams(Long id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("openId", openId());
        return params;
    }

    /**
     * Read on every call rather than cached, so a changed login takes effect at once; no user
     * gives an empty string.
     */
    private String openId() {
        User user = UserDataMan.getUserDataMan().getUser();
        return user == null ? "" : user.getOpenId();
    }
}

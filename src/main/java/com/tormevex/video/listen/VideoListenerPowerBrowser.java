package com.tormevex.video.listen;

import android.content.Context;

import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.listen.ListenerBrowserActivity;

/**
 * A "video listen" article is listened to in the listen player, on the listen article it points at.
 */
public class VideoListenerPowerBrowser {

    public static void openById(Long id, BaikeActicle acticle, Context context) {
        ListenerBrowserActivity.openMsgById(id, context);
    }
}

/*
 * Keeps a queue of preloaded QQ express ads for each slot and size and shows them in containers.
 * popShowQQAd takes the oldest queued ad for the key appId+posId+width+height. When that queue is
 * empty, it has QQAdUtils load an ad straight into the container instead, and either way it then
 * tops the queue up. Topping up reuses one QQNativeAd loader per key, which requests a batch of
 * cacheNum ads and appends them to the shared map. Public methods take posId before appId, while
 * the key helpers take appId first.
 */
package com.tormevex.xiaoxue;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QQAdMgr {
    /**
     * One loader per appId+posId+width+height. Each batch it loads is appended to qqAdCaches under
     * the same key.
     */
    static class QQNativeAd implements NativeExpressAD.NativeExpressADListener {

        private final Context mContext;
        private final String mAppId;
        private final String mPosId;
        private final int mWidth;
        private final int mHeight;
        private NativeExpressAD nativeExpressAD;

        public QQNativeAd(Context context, String appId, String posId, int width, int height) {
            // Only the application context is kept, so a loader held in the static map does not
            // hold an activity.
            mContext = context.getApplicationContext();
            mAppId = appId;
            mPosId = posId;
            mWidth = width;
            mHeight = height;
            ADSize adSize = new ADSize(width, height);
            nativeExpressAD = new NativeExpressAD(mContext, adSize, mAppId, mPosId, this);
        }

        void loadAd() {
            nativeExpressAD.loadAD(cacheNum);
        }

        @Override
        public void onNoAD(AdError error) {
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            Log.i("qqexpressad", "onADClicked:" + view);
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            Log.i("qqexpressad", "onADClosed: " + view);
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            Log.i("qqexpressad", "onADExposure: " + view);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            Log.i("qqexpressad", "onADLeftApplication: " + view);
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            Log.i("qqexpressad", "onADLoaded: " + adList.size());
            // For example, appId "a", posId "7" and size 320 by 200 give "a7320200", the same
            // string the static helpers build.
            String key = mAppId + mPosId + mWidth + mHeight;
            List<NativeExpressADView> tempList = qqAdCaches.get(key);
            if (tempList == null) {
                tempList = new ArrayList<NativeExpressADView>();
                qqAdCaches.put(key, tempList);
            }

            // Each batch is appended, so a queue can grow past cacheNum when several loads
            // complete.
            tempList.addAll(adList);
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
            Log.i("qqexpressad", "onADOpenOverlay: " + view);
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            Log.i("qqexpressad", "onRenderFail: " + view);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            Log.i("qqexpressad", "onRenderSuccess: " + view);
        }
    }

    /**
     * Queues of loaded but not yet shown ads, oldest first, keyed by appId + posId + width +
     * height.
     */
    private static Map<String, List<NativeExpressADView>> qqAdCaches = new ConcurrentHashMap<String, List<NativeExpressADView>>();

    /**
     * Both the batch size that each load requests and the threshold below which a queue is topped
     * up.
     */
    private static int cacheNum = 3;


    /**
     * Keyed like qqAdCaches, so each size requested for a slot gets its own loader and queue.
     */
    private static Map<String, QQNativeAd> qqNativeExpressADs = new ConcurrentHashMap<String, QQNativeAd>();


    /**
     * Each container pops its own ad, so with an empty queue each one starts a separate direct
     * load.
     */
    public static void populateQQAd(Context context, ViewGroup[] containers, String posId, String appId, int width, int height) {
        for (ViewGroup container : containers) {
            populateQQAd(context, container, posId, appId, width, height);
        }
    }

    public static void populateQQAd(Context context, ViewGroup container, String posId, String appId, int width, int height) {
        popShowQQAd(context, container, posId, appId, width, height);
    }

    private static void checkReplenishCache(Context context, String posId, String appId, int width, int height) {
        if (isNeedCache(appId, posId, width, height)) {
            replenishCache(context, posId, appId, width, height);
        }
    }

    /**
     * Same check as checkReplenishCache, exposed so callers can fill a queue before the first
     * show.
     */
    public static void prevLoadQQAd(Context context, String posId, String appId, int width, int height) {
        if (isNeedCache(appId, posId, width, height)) {
            replenishCache(context, posId, appId, width, height);
        }
    }

    private static boolean isQueueEmpty(String appId, String posId, int width, int height) {
        List<NativeExpressADView> queues = qqAdCaches.get(appId + posId + width + height);
        return queues == null || queues.size() < 1;
    }

    /**
     * True while fewer than cacheNum (3) ads are queued, including when the key has no queue yet.
     */
    private static boolean isNeedCache(String appId, String posId, int width, int height) {
        List<NativeExpressADView> queues = qqAdCaches.get(appId + posId + width + height);
        return queues == null || queues.size() < cacheNum;
    }

    /**
     * Removes and returns the oldest ad, or null for a missing or empty queue.
     */
    private static NativeExpressADView popQQAd(String appId, String posId, int width, int height) {
        NativeExpressADView view = null;
        List<NativeExpressADView> queues = qqAdCaches.get(appId + posId + width + height);
        if (queues != null && queues.size() >= 1) {
            view = queues.get(0);
            queues.remove(0);
        }

        return view;
    }

    public static void popShowQQAd(Context context, ViewGroup container, String posId, String appId, int width, int height) {

        // Worked case with an empty queue: the container gets a one-off direct load, and a batch
        // of 3 is requested for the queue. The next call pops one of those, leaving 2, which is
        // below 3, so another batch is requested.
        if (!isQueueEmpty(appId, posId, width, height)) {
            NativeExpressADView adView = popQQAd(appId, posId, width, height);
            if (adView != null) {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                // The container ends up holding only this ad, and the ads it held before are
                // destroyed. render() is called after the view is attached.
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof NativeExpressADView) {
                        ((NativeExpressADView) container.getChildAt(i)).destroy();
                    }
                }
                container.removeAllViews();
                container.addView(adView);
                adView.render();
            }
        } else {
            QQAdUtils.populateQQAd(context, new ViewGroup[]{container}, posId, appId, width, height);
        }

        // Runs after every show, whether or not a queued ad was used.
        checkReplenishCache(context, posId, appId, width, height);
    }

    /**
     * The existing loader for the slot and size is reused. A new one is created only the first
     * time.
     */
    private static void replenishCache(Context context, String posId, String appId, int width, int height) {
        String key = appId + posId + width + height;
        QQNativeAd qqNativeAd = qqNativeExpressADs.get(key);
        if (qqNativeAd == null) {
            qqNativeAd = new QQNativeAd(context, appId, posId, width, height);
            qqNativeExpressADs.put(key, qqNativeAd);
        }
        qqNativeAd.loadAd();
    }

}

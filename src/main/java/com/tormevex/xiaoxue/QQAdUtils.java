/*
 * Loads QQ express ads straight into given containers without any queue. Each populateQQAd call
 * builds a new QQForwardingNativeAd, which requests one ad per container. On load it places the
 * ads in containers by index; when no ad comes back it hides every container. QQAdMgr uses it when
 * its queue for a slot is empty.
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

public class QQAdUtils {

    public static void populateQQAd(Context context, ViewGroup[] containers, String posId, String appId, int width, int height) {
        QQForwardingNativeAd qqForwardingNativeAd = new QQForwardingNativeAd(context, appId, posId, containers, width, height);
        qqForwardingNativeAd.loadAd();
    }

    static class QQForwardingNativeAd implements NativeExpressAD.NativeExpressADListener {

        private final Context mContext;
        private final String mAppId;
        private final String mPosId;
        private final ViewGroup[] mContainers;
        private NativeExpressAD nativeExpressAD;

        private List<NativeExpressADView> nativeExpressADViews = new ArrayList<NativeExpressADView>();

        public QQForwardingNativeAd(Context context, String appId, String posId, ViewGroup[] containers, int width, int height) {
            mContext = context.getApplicationContext();
            mAppId = appId;
            mPosId = posId;
            mContainers = containers;

            ADSize adSize = new ADSize(width, height);
            nativeExpressAD = new NativeExpressAD(mContext, adSize, mAppId, mPosId, this);
        }

        void loadAd() {
            // Asks for exactly as many ads as there are containers.
            nativeExpressAD.loadAD(mContainers.length);
        }

        @Override
        public void onNoAD(AdError error) {
            // Every container is hidden, including any that still shows an older ad.
            for (ViewGroup mContainer : mContainers) {
                mContainer.setVisibility(View.GONE);
            }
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
            // 释放前一个展示的NativeExpressADView的资源
            for (NativeExpressADView nativeExpressADView : nativeExpressADViews) {
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
            }

            // Only as many containers as ads returned are touched. With three containers and two
            // ads, containers 0 and 1 are made visible and filled, and container 2 keeps its
            // content and visibility.
            int i;
            for (i = 0; i < mContainers.length && i < adList.size(); i++) {
                ViewGroup mContainer = mContainers[i];
                if (mContainer.getVisibility() != View.VISIBLE) {
                    mContainer.setVisibility(View.VISIBLE);
                }
            }
            // The list is refilled below with the views this load shows; a later load by the same
            // instance destroys them first.
            nativeExpressADViews.clear();

            NativeExpressADView tempAdView;
            // Each filled container is cleared first, so it holds only the new ad.
            for (i = 0; i < mContainers.length && i < adList.size(); i++) {
                tempAdView = adList.get(i);
                nativeExpressADViews.add(tempAdView);
                // render() is called only after the view is attached to its container.
                mContainers[i].removeAllViews();
                mContainers[i].addView(tempAdView);
                tempAdView.render();
            }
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
}

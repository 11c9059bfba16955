// Stand-in for the in-house native-ad loader (com.tormevex.sdk.nativeads.TataNative): there is no
// ad server, so a request fails unless a test handed it a response with setNextResponse.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TataNative {
    public interface TataNativeEventListener {
        void onNativeImpression(View view, NativeResponse nativeResponse);

        void onNativeClick(View view, NativeResponse nativeResponse);
    }

    public interface TataNativeListener extends TataNativeEventListener {
        void onNativeLoad(NativeResponse nativeResponse);

        void onNativeFail(NativeErrorCode error);
    }

    private static NativeResponse nextResponse;

    private final TataNativeListener listener;

    public TataNative(Context context, String adUnitId, TataNativeListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread, as callers touch views. */
    public void makeRequest() {
        final NativeResponse response = nextResponse;
        nextResponse = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    response.eventListener = listener;
                    listener.onNativeLoad(response);
                }
            }
        });
    }

    /** For tests: the ad the next request loads. */
    public static void setNextResponse(NativeResponse response) {
        nextResponse = response;
    }
}

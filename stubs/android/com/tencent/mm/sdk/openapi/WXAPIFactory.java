// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory); see IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Fixed false here; the real SDK checks whether the WeChat client is installed.
                return false;
            }

            @Override
            public boolean sendWebpage(String url, String title, String description, android.graphics.Bitmap thumb, boolean toTimeline) {
                return false;
            }

            @Override
            public void login(LoginListener listener) {
                listener.onCancel();
            }
        };
    }
}

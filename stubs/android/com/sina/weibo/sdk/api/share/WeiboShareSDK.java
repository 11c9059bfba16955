// Stand-in for the Weibo SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK); see IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                // Fixed false here; the real SDK checks the Weibo client installed on the device.
                return false;
            }

            @Override
            public boolean sendText(String text) {
                return false;
            }

            @Override
            public void login(LoginListener listener) {
                listener.onCancel();
            }
        };
    }
}

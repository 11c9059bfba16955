// Stand-in for the Weibo SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK); see IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    private static String[] loginAnswer;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendText(String text) {
                return false;
            }

            @Override
            public void login(LoginListener listener) {
                String[] answer = loginAnswer;
                loginAnswer = null;
                if (answer == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(answer[0], answer[1], answer[2]);
                }
            }
        };
    }

    /** For tests: the account the next login signs in with. */
    public static void setLoginAnswer(String openId, String nickname, String avatar) {
        loginAnswer = new String[]{openId, nickname, avatar};
    }
}

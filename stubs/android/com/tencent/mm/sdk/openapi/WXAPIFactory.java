// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory); see IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private static String[] loginAnswer;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendWebpage(String url, String title, String description, android.graphics.Bitmap thumb, boolean toTimeline) {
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

// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI): no WeChat client here, so
// it reports the client absent; login answers only what a test set with WXAPIFactory.setLoginAnswer.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    interface LoginListener {
        void onComplete(String openId, String nickname, String avatar);

        void onCancel();
    }

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a link as a web page message, to a chat or to the moments; false when not sent. */
    boolean sendWebpage(String url, String title, String description, android.graphics.Bitmap thumb, boolean toTimeline);

    void login(LoginListener listener);
}

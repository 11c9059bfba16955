// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI): no WeChat client here, so
// it reports the client absent and a login is cancelled.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    interface LoginListener {
        void onCancel();
    }

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a link as a web page message, to a chat or to the moments; false when not sent. */
    boolean sendWebpage(String url, String title, String description, android.graphics.Bitmap thumb, boolean toTimeline);

    void login(LoginListener listener);
}

// Stand-in for the Weibo SDK's API (com.sina.weibo.sdk.api.share.IWeiboShareAPI): no Weibo client
// here, so sharing is unsupported and a login is cancelled.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    interface LoginListener {
        void onCancel();
    }

    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    /** Sends a text post through the Weibo client; false when not sent. */
    boolean sendText(String text);

    void login(LoginListener listener);
}

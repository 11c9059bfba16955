package com.tormevex.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tormevex.base.util.ToastUtils;

/**
 * Sends a share to the WeChat and Weibo clients.
 */
public class ShareUtils {

    /** The link as a web page, to a chat or (toTimeline) to the moments, with thumb beside it. */
    public static void shareWeixinUrl(IWXAPI api, Bitmap thumb, boolean toTimeline, String title, String url, String description) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("需要客户端的支持，请确保已安装微信客户端");
            return;
        }
        api.sendWebpage(url, title, description, thumb, toTimeline);
    }

    /**
     * The flags say which parts the message has (text, image, web page, music, video, voice);
     * the Weibo client here takes the text part, the only one the app sends.
     */
    public static void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,
                                        boolean hasVideo, boolean hasVoice, String imagePath, String text,
                                        IWeiboShareAPI api, Activity activity) {
        if (hasText) {
            api.sendText(text);
        }
    }
}

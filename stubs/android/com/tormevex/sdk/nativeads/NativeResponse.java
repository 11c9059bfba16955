// Stand-in for a loaded native ad of the in-house SDK (com.tormevex.sdk.nativeads.NativeResponse).
// The stand-in server has no ads: only tests make one, and hand it to TataNative.setNextResponse.
package com.tormevex.sdk.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

public class NativeResponse {
    private final String creativeId;
    private final String title;
    private final String text;
    private final String mainImageUrl;
    private final String clickUrl;
    private final Map<String, Object> extras;
    /** Set by TataNative when it delivers the ad; hears the impression and the clicks. */
    TataNative.TataNativeEventListener eventListener;
    private boolean impressed;

    public NativeResponse(String creativeId, String title, String text, String mainImageUrl, String clickUrl,
                          Map<String, Object> extras) {
        this.creativeId = creativeId;
        this.title = title;
        this.text = text;
        this.mainImageUrl = mainImageUrl;
        this.clickUrl = clickUrl;
        this.extras = extras;
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    /** Reports the first showing only. */
    public void recordImpression(View view) {
        if (!impressed && eventListener != null) {
            impressed = true;
            eventListener.onNativeImpression(view, this);
        }
    }

    public void recordClick(View view) {
        if (eventListener != null) {
            eventListener.onNativeClick(view, this);
        }
    }

    /** Records the click and opens the ad's destination in a browser. */
    public void handleClick(View view) {
        recordClick(view);
        if (!TextUtils.isEmpty(clickUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }
}

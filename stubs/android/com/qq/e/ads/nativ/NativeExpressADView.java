// Stand-in for the QQ ad SDK's express ad view (com.qq.e.ads.nativ.NativeExpressADView); the
// stand-in SDK loads no ads, so none is ever made.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}

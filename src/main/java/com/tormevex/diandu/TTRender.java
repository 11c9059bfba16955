/*
 * Renders a native ad with the SDK's default view binding, then binds the ad's main image URL into
 * the view's mainimage ImageView, if the layout has one, through ImageManager.bindCircleImage with
 * a third argument of 20. createAdView only defers to the base renderer.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.xiaoxue.R;

public class TTRender extends TataNativeAdRenderer {

    public TTRender(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return super.createAdView(context, parent);
    }

    @Override
    public void renderAdView(View view, NativeResponse ad) {
        super.renderAdView(view, ad);
        ImageView mainImage = (ImageView) view.findViewById(R.id.mainimage);
        // Layouts without a mainimage view keep whatever the base renderer put in them.
        if (mainImage != null) {
            ImageManager.bindCircleImage(mainImage, ad.getMainImageUrl(), 20);
        }
    }

}

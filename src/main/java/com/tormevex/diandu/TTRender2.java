/*
 * Renders a native ad with the SDK's default binding, then rebinds its mainimage ImageView, when
 * present, to the ad's main image URL through ImageManager.bindCircleImage. Unlike a fixed value,
 * the third argument here is 2 dp converted to pixels for the view's screen density.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.xiaoxue.R;

public class TTRender2 extends TataNativeAdRenderer {

    public TTRender2(ViewBinder viewBinder) {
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
        if (mainImage != null) {
            ImageManager.bindCircleImage(mainImage, ad.getMainImageUrl(), DensityUtil.dip2px(view.getContext(), 2));
        }
    }

}

package com.tormevex.listen;

import android.view.View;
import android.widget.ImageView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/**
 * Draws an ad row of the search results like a result row: the image gets the same corners and
 * ratio as QueryListenAdapter gives an article's image.
 */
public class QueryAdRender extends TataNativeAdRenderer {

    public QueryAdRender(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public void renderAdView(View view, NativeResponse ad) {
        super.renderAdView(view, ad);
        ImageView mainImage = (ImageView) view.findViewById(R.id.mainimage);
        if (mainImage != null) {
            ImageManager.bindCircleImageCenterCrop(mainImage, ad.getMainImageUrl(), DensityUtil.dip2px(view.getContext(), 4), 1.33f);
        }
    }
}

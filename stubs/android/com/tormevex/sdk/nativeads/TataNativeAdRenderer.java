// Stand-in for the in-house native-ad SDK's renderer (com.tormevex.sdk.nativeads.TataNativeAdRenderer):
// inflates the ViewBinder's layout and binds the ad's title, text and main image.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;

public class TataNativeAdRenderer {
    private final ViewBinder viewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeResponse ad) {
        // An id the binder was not given stays 0 and binds nothing.
        TextView title = viewBinder.titleId == 0 ? null : (TextView) view.findViewById(viewBinder.titleId);
        if (title != null) {
            title.setText(ad.getTitle());
        }
        TextView text = viewBinder.textId == 0 ? null : (TextView) view.findViewById(viewBinder.textId);
        if (text != null) {
            text.setText(ad.getText());
        }
        ImageView image = viewBinder.mainImageId == 0 ? null : (ImageView) view.findViewById(viewBinder.mainImageId);
        if (image != null) {
            ImageManager.bindImage(image, ad.getMainImageUrl());
        }
    }
}

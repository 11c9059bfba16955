// Stand-in for the in-house native-ad list adapter (com.tormevex.sdk.nativeads.TataAdAdapter): wraps
// the content adapter and puts a loaded ad at each fixed position; without ads it passes the
// content through unchanged.
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TataAdAdapter extends BaseAdapter {
    private final Context context;
    private final Adapter original;
    private final List<Integer> positions;
    /** Loaded ads by the list position they take. */
    private final Map<Integer, NativeResponse> ads = new TreeMap<Integer, NativeResponse>();
    private TataNativeAdRenderer renderer;
    private TataNative.TataNativeEventListener eventListener;

    private final TataNative.TataNativeListener adListener = new TataNative.TataNativeListener() {
        @Override
        public void onNativeLoad(NativeResponse nativeResponse) {
            for (Integer position : positions) {
                if (!ads.containsKey(position)) {
                    ads.put(position, nativeResponse);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode error) {
        }

        @Override
        public void onNativeImpression(View view, NativeResponse nativeResponse) {
            if (eventListener != null) {
                eventListener.onNativeImpression(view, nativeResponse);
            }
        }

        @Override
        public void onNativeClick(View view, NativeResponse nativeResponse) {
            if (eventListener != null) {
                eventListener.onNativeClick(view, nativeResponse);
            }
        }
    };

    public TataAdAdapter(Context context, Adapter original, TataNativeAdPositioning.TataClientPositioning positioning) {
        this.context = context;
        this.original = original;
        this.positions = positioning.positions;
        // Changes of the content reach the list through this adapter.
        original.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(TataNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void setNativeEventListener(TataNative.TataNativeEventListener listener) {
        this.eventListener = listener;
    }

    /** One request for each fixed position. */
    public void loadAds(String slotKey) {
        for (int i = 0; i < positions.size(); i++) {
            new TataNative(context, slotKey, adListener).makeRequest();
        }
    }

    /** The positions of the ads shown: an ad shows only with content after it. */
    private List<Integer> shownAds() {
        List<Integer> shown = new ArrayList<Integer>();
        for (Integer position : ads.keySet()) {
            if (position - shown.size() < original.getCount()) {
                shown.add(position);
            }
        }
        return shown;
    }

    /** The content position of a list position, or -1 for an ad row. */
    public int getOriginalPosition(int position) {
        int before = 0;
        for (Integer ad : shownAds()) {
            if (ad == position) {
                return -1;
            }
            if (ad < position) {
                before++;
            }
        }
        return position - before;
    }

    @Override
    public int getCount() {
        return original.getCount() + shownAds().size();
    }

    @Override
    public Object getItem(int position) {
        int index = getOriginalPosition(position);
        return index < 0 ? ads.get(position) : original.getItem(index);
    }

    @Override
    public long getItemId(int position) {
        int index = getOriginalPosition(position);
        return index < 0 ? -1 : original.getItemId(index);
    }

    @Override
    public int getViewTypeCount() {
        return original.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int index = getOriginalPosition(position);
        return index < 0 ? original.getViewTypeCount() : original.getItemViewType(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = getOriginalPosition(position);
        if (index >= 0) {
            return original.getView(index, convertView, parent);
        }
        final NativeResponse ad = ads.get(position);
        View view = convertView != null ? convertView : renderer.createAdView(context, parent);
        renderer.renderAdView(view, ad);
        ad.recordImpression(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.handleClick(v);
            }
        });
        return view;
    }
}

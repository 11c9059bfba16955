/*
 * Turns BaikeActicle items into rows of video_small_card_row. Each row gets a poster loaded
 * through ImageManager, the title, and the user name as its subtitle. ArrayAdapter supplies the
 * count and the items from the list passed in.
 */
package com.tormevex.video.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.R;

import java.util.List;

/**
 * One small card per video: poster, title and source. Reads the caller's list as it is, so the
 * caller refills it and notifies.
 */
public class VideoSmallCardAdapter extends ArrayAdapter<BaikeActicle> {

    public VideoSmallCardAdapter(Context context, List<BaikeActicle> items) {
        // Resource id 0 is never inflated by ArrayAdapter, because getView is overridden and
        // inflates its own row layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated, with attachToRoot false so the ListView attaches it. A
        // recycled row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_small_card_row, parent, false);
        }
        BaikeActicle ba = getItem(position);
        // All three views are set on every call, so a reused row never keeps its previous item's
        // poster or text.
        ImageManager.bindImage((ImageView) convertView.findViewById(R.id.mainimage), ba.getImgUrl());
        ((TextView) convertView.findViewById(R.id.title)).setText(ba.getTitle());
        ((TextView) convertView.findViewById(R.id.subtitle)).setText(ba.getUserName());
        return convertView;
    }
}

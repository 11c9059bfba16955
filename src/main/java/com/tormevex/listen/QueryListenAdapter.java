/*
 * Adapter for search results that keeps rows in a caller-supplied list instead of ArrayAdapter's
 * own storage. getCount and getItem read that list, and clearAll, updateTailNews and addAll change
 * it and then notify the list view. getView inflates a row when none is recycled, caches its views
 * in a ViewHolder stored as the view's tag, then fills title, formatted duration, type name and
 * image.
 */
package com.tormevex.listen;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

/**
 * @插件说明 搜索听力
 */
public class QueryListenAdapter extends ArrayAdapter<ListenActicle> {
    private List<ListenActicle> items;

    public QueryListenAdapter(Context context, List<ListenActicle> items) {
        // Resource 0 because getView inflates its own layout; ArrayAdapter's internal storage
        // stays empty, and the shown rows come only from items.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListenActicle getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    public void clearAll() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows; the search screen uses this for the first and each
     * later page.
     */
    public void updateTailNews(List<ListenActicle> newses) {
        items.addAll(newses);
        this.notifyDataSetChanged();
    }

    /**
     * Unlike ArrayAdapter's addAll, this replaces the current rows instead of appending to them.
     */
    public void addAll(List<ListenActicle> lms) {
        items.clear();
        items.addAll(lms);
        this.notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View convertView = layoutInflater.inflate(R.layout.listen_query_listen_row, parent, false);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListenActicle news = getItem(position);

        ViewHolder holder = null;
        // Only a newly inflated row gets a new holder; a recycled row already carries its holder
        // as its tag.
        if (convertView == null) {
            convertView = this.createView(position, parent);
            holder = new ViewHolder();

            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                Typeface typeFace = ETApplication.getTypeFace();
                if (typeFace != null) {
                    // The subtitle is checked for null, but the title view is expected in the
                    // layout.
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);

                }

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            if (holder.title != null)
                holder.title.setText(news.getTitle());
            if (holder.subtitle != null)
                holder.subtitle.setText(TimeUtil.getTimestr(news.getMp3TimeComsume()));

            if (holder.category != null)
                holder.category.setText(news.getTypeName());

            // Rows without an image URL show none. The corner radius is 4 dp converted to
            // pixels for the current screen density.
            if (holder.mainimage != null && !TextUtils.isEmpty(news.getImgUrl())) {
                ImageManager.bindCircleImageCenterCrop(holder.mainimage, news.getImgUrl(), DensityUtil.dip2px(getContext(), 4), 1.33f);
            } else if (holder.mainimage != null) {
                // a recycled row drops the picture of the item it showed before
                Glide.clear(holder.mainimage);
            }
        }

        return convertView;
    }

    /**
     * Caches view lookups for one row. Only mainimage, title, subtitle and category are filled by
     * this adapter, and the rest stay null.
     */
    class ViewHolder {
        ImageView mainimage;
        TextView title;
        TextView subtitle;
        TextView category;
        TextView dateText;
        TextView numText;
        ImageView readedIcon;
        View topSeparator;
        ImageView downloadBtn;
        TextView downloadProgress;
    }

}

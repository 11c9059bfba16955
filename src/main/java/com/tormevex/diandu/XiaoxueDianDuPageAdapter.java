/*
 * Lists DianDuPage entries as numbered rows, and draws items whose id is -1 as category headers
 * from a separate layout. isCategoryLabel decides both the view type and the layout chosen in
 * createView, so recycled views stay matched to their item. getView inflates a row and caches its
 * child views in a ViewHolder, applying the shared typeface only at that point. On every call it
 * then writes the numbered name, the line-count subtitle and a rounded thumbnail. A fixed table
 * maps a few keys to display labels and falls back to the key itself.
 */
package com.tormevex.diandu;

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
import com.tormevex.xiaoxue.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueDianDuPageAdapter extends ArrayAdapter<DianDuPage> {

    Map<String, String> categoryLabelMap = new HashMap<String, String>();
    private List<DianDuPage> items;

    public XiaoxueDianDuPageAdapter(Context context, List<DianDuPage> items) {
        super(context, 0);
        this.items = items;
        // getCategoryLabel shows any key missing from this table as the raw key.
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDuPage getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    public void addAll(List<DianDuPage> newItems) {
        items.clear();
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }


    public View createView(final int position, ViewGroup parent) {
        View convertView = null;
        DianDuPage item = items.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        if (isCategoryLabel(item)) {
            convertView = layoutInflater.inflate(R.layout.diandu_tata_category, parent, false);
        } else {
            convertView = layoutInflater.inflate(R.layout.xiaoxue_diandu_page_row, parent, false);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        if (position >= 0 && position < getCount()) {
            DianDuPage item = items.get(position);
            return isCategoryLabel(item) ? 0 : 1;
        }
        return -1;
    }

    private boolean isCategoryLabel(DianDuPage item) {
        // -1 is the header marker; every other id, including 0, gives a normal page row.
        return item.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private String getCategoryLabel(String key) {
        String label = categoryLabelMap.get(key);
        return label != null ? label : key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DianDuPage page = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

                holder.title = (TextView) convertView.findViewById(R.id.title);

                // The typeface is set only when a view is first inflated, so a recycled view keeps
                // it without setting it again.
                Typeface typeFace = ETApplication.getTypeFace();

                if (typeFace != null) {

                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    }

                    // Title has no null check here, so any layout inflated while a typeface is set
                    // must contain R.id.title.
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);
                }

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {

            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                // Numbering follows the list position, not the page itself: position 0 with name
                // "Unit" shows "1.Unit". Header entries that sit earlier in the list push up the
                // numbers of the pages after them.
                holder.title.setText((position + 1) + "." + page.getName());
            }

            if (holder.subtitle != null) {
                // The value of getLineNum is joined to a fixed suffix and shown as-is.
                holder.subtitle.setText(page.getLineNum() + "条练习");
            }

            if (holder.mainimage != null && !TextUtils.isEmpty(page.getThumbnail())) {
                // The corner value is 2 dp converted to pixels for the current screen density.
                ImageManager.bindCircleImage(holder.mainimage, page.getThumbnail(), DensityUtil.dip2px(getContext(), 2.0F));
            } else if (holder.mainimage != null) {
                // a recycled row drops the picture of the item it showed before
                Glide.clear(holder.mainimage);
            }
        }

        return convertView;
    }


    class ViewHolder {
        View topSeparator;

        TextView title;
        TextView subtitle;

        ImageView mainimage;
    }
}

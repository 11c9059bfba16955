/*
 * Feeds a list of TataActicle entries and draws three kinds of rows: category headers (id -1),
 * baike items whose target maps to a video-type BaikeActicle, and all others. createView and
 * getItemViewType share isCategoryLabel and isVideo, so the list returns recycled views whose
 * layout fits the item. getView caches child views in a ViewHolder at inflation. On each call it
 * then sets the title, subtitle, type text, view-times text and a rounded image, and it touches
 * only the views that the inflated layout contains. Header titles are keys translated through a
 * fixed label table.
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
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.xiaoxue.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueIndexListAdapter extends ArrayAdapter<TataActicle> {

    Map<String, String> categoryLabelMap = new HashMap<String, String>();
    private List<TataActicle> items;

    public XiaoxueIndexListAdapter(Context context, List<TataActicle> items) {
        // As in the page adapter, no items go to the superclass: getCount and getItem read the
        // held list, which addAll clears and refills in place.
        super(context, 0);
        this.items = items;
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
    public TataActicle getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    public void addAll(List<TataActicle> newItems) {
        items.clear();
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }


    public View createView(final int position, ViewGroup parent) {
        View convertView = null;
        TataActicle item = items.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        if (isCategoryLabel(item)) {
            convertView = layoutInflater.inflate(R.layout.diandu_index_category, parent, false);
        } else if (isVideo(item)) {
            convertView = layoutInflater.inflate(R.layout.diandu_index_img_row, parent, false);
        } else {
            convertView = layoutInflater.inflate(R.layout.diandu_index_row, parent, false);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        if (position >= 0 && position < getCount()) {
            TataActicle item = items.get(position);
            // Order matters: a header is type 0 even if it would also pass isVideo. The values 0,
            // 1 and 2 fill the three slots declared by getViewTypeCount.
            return isCategoryLabel(item) ? 0 : (isVideo(item) ? 1 : 2);
        }
        return -1;
    }

    private boolean isVideo(TataActicle news){

        if (news.isBike()) {
            try {
                // The target is cast to a Map of field values, and reflection fills a new
                // BaikeActicle on every call of getItemViewType and createView. A cast or mapping
                // failure lands in the catch below.
                BaikeActicle baike = ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map)news.getTarget());
                if (baike.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
                // a target that can't be mapped is treated as not a video
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle item) {
        return item.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private String getCategoryLabel(String key) {
        String label = categoryLabelMap.get(key);
        // Falls back to the key itself, so "read" shows its mapped label while an unlisted key
        // such as "news" is shown unchanged.
        return label != null ? label : key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TataActicle news = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.category = (TextView) convertView.findViewById(R.id.category);

                Typeface typeFace = ETApplication.getTypeFace();

                if (typeFace != null) {

                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    }

                    // Title has no null check here, so every layout inflated while a typeface is
                    // set must contain R.id.title.
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);
                }

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                holder.desc = (TextView) convertView.findViewById(R.id.desc);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {

            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                if (isCategoryLabel(news)) {
                    // Only header rows translate their title through the label table; all other
                    // rows show the title as given.
                    holder.title.setText(getCategoryLabel(news.getTitle()));
                } else {
                    holder.title.setText(news.getTitle());
                }
            }


            if (holder.subtitle != null) {
                // Both branches set max lines because rows are recycled. A baike row gets 2 title
                // lines and an empty subtitle; any other row gets 1 line and its own subtitle.
                // This way no row keeps the setting of the item it showed before.
                if (!news.isBike()) {
                    holder.subtitle.setText(news.getSubtitle());
                    if (holder.title != null) {
                        holder.title.setMaxLines(1);
                    }
                } else {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                }
            }

            if (holder.category != null) {
                holder.category.setText(news.toTypeStr());
            }

            if (holder.mainimage != null && !TextUtils.isEmpty(news.getImgUrl())) {
                // 20 is passed to the circle binder unconverted, while the page adapter converts 2
                // dp to pixels first.
                ImageManager.bindCircleImage(holder.mainimage, news.getImgUrl(), 20);
            } else if (holder.mainimage != null) {
                // a recycled row drops the picture of the item it showed before
                Glide.clear(holder.mainimage);
            }

            if (holder.desc != null) {
                // Only layouts that contain R.id.desc show this text; rows without it skip the
                // step.
                holder.desc.setText(news.toViewTimesStr());
            }
        }

        return convertView;
    }


    class ViewHolder {
        View topSeparator;

        TextView title;
        TextView subtitle;
        TextView dateText;
        TextView numText;

        TextView category;
        TextView desc;

        ImageView mainimage;
        ImageView downloadBtn;
        ImageView readedIcon;
        TextView downloadProgress;
    }
}

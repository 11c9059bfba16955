/*
 * Feeds a list view from a caller-supplied list of DianDu items and draws two kinds of rows: a
 * header row for items with no type label and a clickable entry row for all others.
 * getItemViewType and createView use the same null-label test, so a recycled view that the list
 * hands back always has the layout of its item. getView builds a ViewHolder once for each newly
 * inflated view, then rebinds the text, the click handler and the picture on every call. The held
 * list is the caller's own object, so addAll and clear change it in place.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormevex.base.util.ImageManager;
import com.tormevex.xiaoxue.R;

import java.util.List;

public class XiaoxueDianDuCategoryAdapter<T> extends ArrayAdapter<DianDu> {

    private List<DianDu> items;

    public XiaoxueDianDuCategoryAdapter(Context context, List<DianDu> items) {
        // No objects go to the superclass; getCount and getItem are overridden, so the held list
        // is the only data source.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDu getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    public View createView(final int position, ViewGroup parent) {
        View convertView = null;
        DianDu item = items.get(position);

        if (item.getTypeLabel() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.diandu_gaokao_category_head__row, parent, false);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_category_row, parent, false);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        if (position >= 0 && position < getCount()) {
            DianDu item = items.get(position);

            // Same test as createView: a null label gives 0 (header), and any other label, even an
            // empty one, gives 1.
            return item.getTypeLabel() == null ? 0 : 1;
        }

        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Clears and then refills the held list before notifying, so the content is replaced, not
     * appended to.
     */
    public void addAll(List<DianDu> newItems) {
        items.clear();
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DianDu book = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {

            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                holder.title.setText(book.getTitle());
                holder.title.setVisibility(View.VISIBLE);

                // The click opens the page screen only when the type label is non-empty, so a row
                // with an empty label does nothing. getContext() is cast to Activity, so the
                // adapter must be built with an Activity context.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(book.getTypeLabel())){
                            XiaoxueForwardHelper.toXiaoxuePageActicleActivity((Activity) getContext(), book);
                        }
                    }
                });
            }

            // With an empty URL, the image view is cleared.
            if (holder.mainimage != null &&  !TextUtils.isEmpty(book.getImgUrl())) {
                // The third argument is 0 here, while the page adapter passes 2 dp converted to
                // pixels and the index adapter passes 20.
                ImageManager.bindCircleImage(holder.mainimage, book.getImgUrl(), 0);
            } else if (holder.mainimage != null) {
                // a recycled row drops the picture of the item it showed before
                Glide.clear(holder.mainimage);
            }

        }

        return convertView;
    }

    @Override
    public void clear() {
        // Empties the shared list but, unlike addAll, sends no change notification.
        items.clear();
    }

    class ViewHolder {
        View topSeparator;
        TextView title;
        ImageView mainimage;
    }
}

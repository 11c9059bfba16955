/*
 * Binds a menu's articles to rows that show the title, the audio length and a download state. The
 * adapter keeps the caller's list and serves the count and the items from it, so clear and addAll
 * change that list directly and then redraw. refreshProgress only redraws, which lets each getView
 * read the current download state again.
 */
package com.tormevex.listen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

/**
 * The articles of one menu: title, length and how far each download has got.
 */
public class ListenFileListAdapter extends ArrayAdapter<ListenActicle> {
    /** Held by reference, like the sibling adapters; getCount and getItem read it. */
    private List<ListenActicle> items;

    public ListenFileListAdapter(Context context, List<ListenActicle> items) {
        // No list is given to the superclass; getCount and getItem below read items instead, so
        // the superclass's own storage stays empty.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListenActicle getItem(int position) {
        return items.get(position);
    }

    @Override
    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /** Replaces the whole list. */
    public void addAll(List<ListenActicle> newItems) {
        items.clear();
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    /** Called once a second: rebinding the rows shows the current download state. */
    public void refreshProgress() {
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListenActicle news = getItem(position);
        ViewHolder holder;
        // The holder is stored in the row's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listen_file_simple_row, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.downloadProgress = (TextView) convertView.findViewById(R.id.downloadProgress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(news.getTitle());
        holder.subtitle.setText(TimeUtil.getTimestr(news.getMp3TimeComsume()));

        int progress = DownloadMgr.getDownloadMgr().getProgress(news);
        // A file already on disk wins over any progress. Otherwise a progress of 0 or more counts
        // as downloading, so 42 shows 42%, and a negative value clears the text; that clearing is
        // needed because recycled rows keep their old text.
        if (FileDownload.isExistFile(news.getMp3path())) {
            holder.downloadProgress.setText("已下载");
        } else if (progress >= 0) {
            holder.downloadProgress.setText("下载中" + progress + "%");
        } else {
            holder.downloadProgress.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView downloadProgress;
    }
}

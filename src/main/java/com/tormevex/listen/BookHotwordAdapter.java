package com.tormevex.listen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One grid cell per hot word, showing the word the search will use. It keeps the caller's list,
 * which the activity refills in place.
 */
public class BookHotwordAdapter<T> extends ArrayAdapter<T> {

    public BookHotwordAdapter(Context context, List<T> items) {
        super(context, R.layout.listen_query_word_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        T item = getItem(position);
        if (item instanceof KeywordItem) {
            view.setText(((KeywordItem) item).getCategory());
        }
        return view;
    }
}

package com.tormevex.listen;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One grid cell per keyword of the search history. It keeps the caller's list, which the
 * activity refills in place before notifyDataSetChanged.
 */
public class HistoryWordAdapter<T> extends ArrayAdapter<T> {

    public HistoryWordAdapter(Context context, List<T> items) {
        super(context, R.layout.listen_query_word_item, items);
    }
}

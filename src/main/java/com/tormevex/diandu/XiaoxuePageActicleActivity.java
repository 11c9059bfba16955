/*
 * Shows the page list of one click-read book, passed as the intent's "book" extra, and opens a
 * tapped page in ImageClickReadTabActivity together with the book. onCreate first looks in
 * DianduBookDataMan's cache by the book id. Without a cached copy it loads the book through
 * XiaoxueDataMan and caches it before showing it. showBook puts the whole book in the book field,
 * so taps then pass the whole book.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.xiaoxue.R;

import java.util.ArrayList;

/**
 * The pages of one click-read book. The list rows carry only the book, so the whole book (pages
 * with their lines) comes from the cache or else the server, which then fills the cache.
 */
public class XiaoxuePageActicleActivity extends ETActivity {
    private XiaoxueDianDuPageAdapter adapter;
    /**
     * Holds the intent's book until showBook replaces it with the whole book.
     */
    private DianDu book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_list_activity);
        book = (DianDu) getIntent().getSerializableExtra("book");
        ((TextView) findViewById(R.id.diandu_title)).setText(book.getTitle());

        ListView listView = (ListView) findViewById(R.id.diandu_list);
        adapter = new XiaoxueDianDuPageAdapter(this, new ArrayList<DianDuPage>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageClickReadTabActivity.open(book, adapter.getItem(position), XiaoxuePageActicleActivity.this);
            }
        });

        DianDu cached = DianduBookDataMan.getDataMan().getCacheBook(String.valueOf(book.getId()));
        if (cached != null) {
            showBook(cached);
            // For a cached book no request is made.
            return;
        }
        XiaoxueDataMan.getDataMan().loadDianduBook(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                DianDu whole = (DianDu) datas;
                // Cached before it is shown, so the next visit to this book takes the cached path.
                DianduBookDataMan.getDataMan().putCacheBook(whole);
                showBook(whole);
            }

            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("读取数据失败，请检查网络");
            }
        });
    }

    private void showBook(DianDu whole) {
        book = whole;
        // The adapter starts empty and showBook runs once per onCreate, by either path, so each
        // page is listed once.
        adapter.addAll(whole.getPages());
    }
}

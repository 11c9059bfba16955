/*
 * Lists every textbook of one category. The intent's "category" extra titles the screen, and its
 * "code" extra goes to listJiaocaiByCategory, whose answer fills an ArrayAdapter that draws each
 * title and preface image. A tap on a textbook opens its articles through XiaoxueForwardHelper
 * with the textbook's code and title.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.xiaoxue.R;

import java.util.List;

/**
 * Every textbook of one category; a tap opens its articles, as in XiaoXueJiaoCaiAdapter.
 */
public class XiaoxueJiaoCaiByCategoryActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_list_activity);
        ((TextView) findViewById(R.id.diandu_title)).setText(getIntent().getStringExtra("category"));

        ListView listView = (ListView) findViewById(R.id.diandu_list);
        // Resource 0 is enough because getView inflates its own row layout, so the adapter's
        // default inflation is never used.
        final ArrayAdapter<XiaoxueCategoryItem> adapter = new ArrayAdapter<XiaoxueCategoryItem>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; only its title and image are bound again for
                // the new item.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_category_row, parent, false);
                }
                XiaoxueCategoryItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
                ImageManager.bindImage((ImageView) convertView.findViewById(R.id.mainimage), item.getPrefaceImgUrl());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XiaoxueCategoryItem item = adapter.getItem(position);
                // Textbooks without a category do nothing.
                if (!TextUtils.isEmpty(item.getCategory())) {
                    // The code selects the textbook's articles on the next screen and the title is
                    // shown there.
                    XiaoxueForwardHelper.toSimpleCategoryActicleActivity(XiaoxueJiaoCaiByCategoryActivity.this, item.getCode(), item.getTitle());
                }
            }
        });
        XiaoxueDataMan.getDataMan().listJiaocaiByCategory(getIntent().getStringExtra("code"), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // datas is the List of XiaoxueCategoryItem that listJiaocaiByCategory requests;
                // addAll also tells the list to redraw.
                adapter.addAll((List<XiaoxueCategoryItem>) datas);
            }

            @Override
            public void onFail(Object input, String msg) {
                // On failure the list stays empty and only this toast appears.
                ToastUtils.show("读取数据失败，请检查网络");
            }
        });
    }
}

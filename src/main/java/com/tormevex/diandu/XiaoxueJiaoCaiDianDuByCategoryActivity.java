/*
 * Loads every click-read book of the category named by the intent's "code" extra into a
 * XiaoxueDianDuCategoryAdapter, under the title given by the "category" extra. No item listener is
 * set here.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.xiaoxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every click-read book of one category, under header rows; the adapter opens a book's pages.
 */
public class XiaoxueJiaoCaiDianDuByCategoryActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_list_activity);
        ((TextView) findViewById(R.id.diandu_title)).setText(getIntent().getStringExtra("category"));

        ListView listView = (ListView) findViewById(R.id.diandu_list);
        final XiaoxueDianDuCategoryAdapter adapter = new XiaoxueDianDuCategoryAdapter(this, new ArrayList<DianDu>());
        listView.setAdapter(adapter);
        XiaoxueDataMan.getDataMan().listDianduByCategory(getIntent().getStringExtra("code"), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // datas is the List of DianDu from listDianduByCategory, header rows included; a
                // failure leaves the list empty with a toast.
                adapter.addAll((List<DianDu>) datas);
            }

            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("读取数据失败，请检查网络");
            }
        });
    }
}

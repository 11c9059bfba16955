/*
 * Lists the articles of one textbook: the intent's "category" extra titles the screen, and its
 * "code" extra selects the articles that XiaoxueDataMan loads into an initially empty adapter. A
 * tapped article goes to GlobalHelper.open together with this activity.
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
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.xiaoxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of one textbook. This module reaches the app's screens only through GlobalHelper.
 */
public class XiaoxueCategoryActicleActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_list_activity);
        ((TextView) findViewById(R.id.diandu_title)).setText(getIntent().getStringExtra("category"));

        ListView listView = (ListView) findViewById(R.id.diandu_list);
        // Starts empty, so the list shows at once and the rows come later in onComplete.
        final XiaoxueIndexListAdapter adapter = new XiaoxueIndexListAdapter(this, new ArrayList<TataActicle>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalHelper.open(adapter.getItem(position), XiaoxueCategoryActicleActivity.this);
            }
        });
        XiaoxueDataMan.getDataMan().listJiaocaiActicles(getIntent().getStringExtra("code"), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // datas is the List of TataActicle that listJiaocaiActicles requests; on failure
                // the list stays empty and only a toast appears.
                adapter.addAll((List<TataActicle>) datas);
            }

            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("读取数据失败，请检查网络");
            }
        });
    }
}

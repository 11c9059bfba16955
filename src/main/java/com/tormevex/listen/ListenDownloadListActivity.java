/*
 * Lists the downloads saved in ListenDataMan, filtered to one menu when a name is passed, and
 * opens a tapped article in ListenerBrowserActivity. The list is rebuilt in onResume rather than
 * onCreate, so entries added or finished elsewhere appear when the user returns, and each row
 * checks the file on disk to show done or still downloading.
 */
package com.tormevex.listen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.ListenActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: every downloaded article when no menu name is given (as the drawer opens it),
 * else the articles of that menu.
 */
public class ListenDownloadListActivity extends ETActivity {
    private List<ListenActicle> items = new ArrayList<ListenActicle>();
    private ArrayAdapter<ListenActicle> adapter;
    private TextView desc;
    private long menuId;
    private String menuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listenmore_list);
        // Defaults to 0 when absent; the id only filters the list when a menu name is also given.
        menuId = getIntent().getLongExtra("id", 0L);
        menuName = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.titleText)).setText(TextUtils.isEmpty(menuName) ? "我的下载" : menuName + " 的下载");
        desc = (TextView) findViewById(R.id.desc);
        // A layout resource of 0 works only because getView inflates its own row layout and never
        // calls super.getView.
        adapter = new ArrayAdapter<ListenActicle>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                ListenActicle la = getItem(position);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(la.getTitle());
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(FileDownload.isExistFile(la.getMp3path()) ? "已下载" : "下载中");
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is the adapter's backing list, so the tapped position picks the same
                // article the row shows.
                ListenerBrowserActivity.open(items.get(position), ListenDownloadListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared and refilled in place because the adapter holds this very list; a new list would
        // leave the adapter showing the old one.
        items.clear();
        for (ListenActicle la : ListenDataMan.getListenDataMan().listDownloadListen()) {
            // Ids compare as text, so an article with a null menuId never matches; with menuId 3,
            // an article of menu 3L passes since both read "3".
            if (TextUtils.isEmpty(menuName) || String.valueOf(menuId).equals(String.valueOf(la.getMenuId()))) {
                items.add(la);
            }
        }
        adapter.notifyDataSetChanged();
        // With three matching articles this shows "共3篇".
        desc.setText(items.isEmpty() ? "还没有下载" : "共" + items.size() + "篇");
    }
}

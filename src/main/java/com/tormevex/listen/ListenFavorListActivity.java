/*
 * Shows the favourites screen as one list that mixes saved menus and favourite articles, each row
 * drawn by the type of its item. The list is refilled in onResume, menus first and then articles.
 * The same items list backs both the adapter and the click handler, so a tap acts on the item that
 * was drawn. Tapping a menu opens that menu's article list; tapping an article starts it playing
 * and opens the player.
 */
package com.tormevex.listen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * My favourites: the favourite menus first, then the favourite articles.
 */
public class ListenFavorListActivity extends ETActivity {
    /**
     * Shared by the adapter and the click listener; any item that is not a ListenMenu is cast to
     * ListenActicle.
     */
    private List<Object> items = new ArrayList<Object>();
    private ArrayAdapter<Object> adapter;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listenmore_list);
        ((TextView) findViewById(R.id.titleText)).setText("我的收藏");
        desc = (TextView) findViewById(R.id.desc);
        // Resource id 0 is passed because getView inflates its own two-line rows instead of using
        // a default layout.
        adapter = new ArrayAdapter<Object>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Both kinds of item use the same two text views, so a recycled row of either
                    // kind can be reused as is.
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                Object item = getItem(position);
                TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
                TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
                // A menu row's second line shows a fixed label, while an article row shows the
                // name of its menu.
                if (item instanceof ListenMenu) {
                    text1.setText(((ListenMenu) item).getMenuName());
                    text2.setText("专辑");
                } else {
                    text1.setText(((ListenActicle) item).getTitle());
                    text2.setText(((ListenActicle) item).getMenuName());
                }
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = items.get(position);
                if (item instanceof ListenMenu) {
                    ListenMenu menu = (ListenMenu) item;
                    ListenForwardHelper.toListenListFileActivity(ListenFavorListActivity.this, menu.getId(), menu.getMenuName(), menu);
                } else {
                    ListenerBrowserActivity.open((ListenActicle) item, ListenFavorListActivity.this);
                }
            }
        });
    }

    /** Favourites may change on the screens opened from here, so the list is read on every resume. */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refilling, so a favourite removed on another screen disappears and
        // nothing is listed twice.
        items.clear();
        items.addAll(ListenMenuDataMan.getDataMan().listFavorMenus());
        items.addAll(ListenDataMan.getListenDataMan().listFavor());
        adapter.notifyDataSetChanged();
        // For example, two menus and three articles give a count of 5.
        desc.setText(items.isEmpty() ? "还没有收藏" : "共" + items.size() + "项收藏");
    }
}

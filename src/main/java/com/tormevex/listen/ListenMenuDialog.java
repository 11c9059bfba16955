/*
 * Shows a full-screen popup listing one menu's articles. The list is filled first from the local
 * cache and then replaced by the server's list when it arrives. A tap on a row closes the popup
 * and hands the article to the listener set through setItemClickListener, while a tap on the
 * backdrop only closes it. Both loads start in the constructor, so the list can still change after
 * show.
 */
package com.tormevex.listen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ListenActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup with the articles of one menu: the cached list at once, then the server's.
 */
public class ListenMenuDialog {

    public interface ListenItemClickListener {
        void onClick(ListenActicle listenActicle);
    }

    private NewsPopupWindow popupWindow;
    private ListenFileListAdapter adapter;
    private ListenItemClickListener itemClickListener;

    public ListenMenuDialog(Activity context, long menuId, String menuName, ListenActicle current) {
        View popView = LayoutInflater.from(context).inflate(R.layout.listen_menu_dialog, null);
        // A focusable popup that fills the parent; the transparent background lets the layout's
        // own backdrop show.
        popupWindow = new NewsPopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.default_dialog_show);
        // The root is the dim backdrop: a tap outside the list closes.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ((TextView) popView.findViewById(R.id.titleText)).setText(menuName);
        ListView listView = (ListView) popView.findViewById(R.id.xListView);
        // The dialog owns this list, so the adapter's addAll replaces its contents.
        adapter = new ListenFileListAdapter(context, new ArrayList<ListenActicle>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes even when no listener is set.
                popupWindow.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(adapter.getItem(position));
                }
            }
        });

        // The cache is keyed by the menu id as text, while the server call takes the long id.
        adapter.addAll(ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(menuId)));
        ListenDataMan.getListenDataMan().listActicleByMenu(menuId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // A null result keeps the cached rows, and a non-null one, even an empty one,
                // replaces them. A failure is ignored, so the cached rows stay on screen.
                if (datas != null) {
                    adapter.addAll((List<ListenActicle>) datas);
                }
            }

            @Override
            public void onFail(Object input, String msg) {
            }
        });
    }

    public void setItemClickListener(ListenItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void show(View parent, int x, int y, int postion) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
    }
}

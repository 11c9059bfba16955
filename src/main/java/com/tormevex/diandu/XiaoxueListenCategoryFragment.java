/*
 * Lists the listen menus from ListenDataMan in a MenuAdapter and opens a tapped menu's file list
 * through ListenForwardHelper with the menu's id, its name and the menu itself. The desc text
 * stays on screen until the menus arrive and is then hidden; if the request fails, it shows a
 * failure message instead.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.xiaoxue.R;

import java.util.List;

/**
 * Home page 2: the listen menus (albums). A tap opens the menu's article list.
 */
public class XiaoxueListenCategoryFragment extends Fragment {
    private MenuAdapter adapter;
    /**
     * Status text over the list: visible while loading, hidden after success, and showing the
     * failure message after a failed request.
     */
    private TextView desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listen_category_fragment, container, false);
        desc = (TextView) view.findViewById(R.id.desc);
        ListView listView = (ListView) view.findViewById(R.id.xListView);
        adapter = new MenuAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ListenMenu menu = adapter.getItem(position);
                ListenForwardHelper.toListenListFileActivity(getActivity(), menu.getId(), menu.getMenuName(), menu);
            }
        });

        ListenDataMan.getListenDataMan().listListenMenus(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // Clearing first makes the answer replace any rows already present instead of
                // adding to them.
                adapter.clear();
                adapter.addAll((List<ListenMenu>) datas);
                desc.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Object input, String msg) {
                // desc stays visible here and the list stays as it was.
                desc.setText("加载失败");
            }
        });
        return view;
    }

    /**
     * Draws each menu from listen_category_row with its name, item count and rounded image;
     * resource 0 is enough because getView inflates its own rows.
     */
    static class MenuAdapter extends ArrayAdapter<ListenMenu> {
        MenuAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listen_category_row, parent, false);
            }
            // A recycled row keeps its views; all three fields are set again for the new menu.
            ListenMenu menu = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(menu.getMenuName());
            ((TextView) convertView.findViewById(R.id.subtitle)).setText("共" + menu.getItemCount() + "篇");
            // The corner size is 4 dp converted to pixels for the screen density.
            ImageManager.bindCircleImageCenterCrop((ImageView) convertView.findViewById(R.id.mainimage),
                    menu.getImgUrl(), DensityUtil.dip2px(getContext(), 4), 1.33f);
            return convertView;
        }
    }
}

/*
 * Shows the textbook categories. onCreateView builds the list with an empty XiaoXueJiaoCaiAdapter
 * and asks XiaoxueDataMan for the categories. The answer goes to the adapter's addDatas; a failure
 * only shows a toast.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.xiaoxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page 3: the textbook (教材) categories, each with its first books and "more".
 */
public class XiaoxueJiaoCaiFragment extends Fragment {
    /**
     * A field, so that the callback registered in onCreateView fills it; each new view gets a new
     * adapter and a new request.
     */
    private XiaoXueJiaoCaiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diandu_tab_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.diandu_list);
        // The adapter opens textbooks with getContext() cast to Activity, so it gets the activity.
        adapter = new XiaoXueJiaoCaiAdapter(getActivity(), new ArrayList<JiaoCaiCategory>());
        listView.setAdapter(adapter);
        XiaoxueDataMan.getDataMan().listJiaocaiCategories(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // datas is the List of JiaoCaiCategory that listJiaocaiCategories requests.
                adapter.addDatas((List<JiaoCaiCategory>) datas);
            }

            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("读取数据失败，请检查网络");
            }
        });
        return view;
    }
}

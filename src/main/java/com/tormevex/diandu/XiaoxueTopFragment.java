/*
 * Builds the home index screen: a search box that opens QueryListenActivity with its own
 * transition, and a list that XiaoxueDataMan's index feed fills once per view. A tapped row goes
 * to GlobalHelper.open together with the hosting activity.
 */
package com.tormevex.diandu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.QueryListenActivity;
import com.tormevex.xiaoxue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page 0: the index feed (listen articles, baike, listen menus under their group headers) and
 * the search box.
 */
public class XiaoxueTopFragment extends Fragment {
    private XiaoxueIndexListAdapter adapter;

    /**
     * The empty constructor lets the framework re-create the fragment.
     */
    public XiaoxueTopFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_top_fragment, container, false);

        view.findViewById(R.id.home_search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QueryListenActivity.class));
                // Called right after startActivity, so these animations replace the default ones
                // for that launch.
                getActivity().overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
            }
        });

        adapter = new XiaoxueIndexListAdapter(getActivity(), new ArrayList<TataActicle>());
        ListView listView = (ListView) view.findViewById(R.id.home_index_list);
        listView.setAdapter(adapter);
        // The app's router decides what each kind opens; a header row opens nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GlobalHelper.open(adapter.getItem(position), getActivity());
            }
        });

        XiaoxueDataMan.getDataMan().listIndexActicles(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                // A null answer adds nothing, and the empty onFail ignores a failure, so the list
                // stays empty with no message.
                if (datas != null) {
                    adapter.addAll((List<TataActicle>) datas);
                }
            }

            @Override
            public void onFail(Object input, String msg) {
            }
        });
        return view;
    }
}

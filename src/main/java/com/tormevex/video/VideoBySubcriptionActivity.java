/*
 * Lists the videos of one channel: the "code" extra is sent as the source site to
 * listVideoRelevant, and "title" titles the screen. The adapter wraps items, which the load
 * callback clears and refills in place, and a tap opens the tapped video's detail screen from that
 * same list. Loading happens once, in onCreate, and a failure leaves the list empty.
 */
package com.tormevex.video;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.video.index.VideoDetailActivity;
import com.tormevex.video.index.VideoSmallCardAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one channel; a channel's code is the source site of its videos.
 */
public class VideoBySubcriptionActivity extends ETActivity {
    private List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    private VideoSmallCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_subscription_list);
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));
        ListView list = (ListView) findViewById(R.id.videoList);
        adapter = new VideoSmallCardAdapter(this, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing items by position matches the row tapped because the adapter shows this
                // same list.
                VideoDetailActivity.open(items.get(position), VideoBySubcriptionActivity.this);
            }
        });
        VideoDataMan.getDataMan().listVideoRelevant(getIntent().getStringExtra("code"), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
            }

            @Override
            public void onComplete(Object input, Object datas) {
                // Refilled in place rather than replaced, since the adapter keeps this list
                // reference.
                items.clear();
                items.addAll((List<BaikeActicle>) datas);
                adapter.notifyDataSetChanged();
            }
        });
    }
}

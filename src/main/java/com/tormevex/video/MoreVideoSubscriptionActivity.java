/*
 * Lists the channels of one category, taken from the "title" extra that also titles the screen.
 * The adapter is set up once over items in onCreate; each onResume asks VideoDataMan for the list,
 * whose query carries the current user's openId, and hands the result to the adapter's
 * addActicles. Failures are ignored, leaving the list as it was.
 */
package com.tormevex.video;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.video.index.VideoSubscription;
import com.tormevex.video.index.VideoTopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * All channels of one category, to follow or open. Reloaded on each resume, so coming back from
 * login shows the user's own follows.
 */
public class MoreVideoSubscriptionActivity extends ETActivity {
    private String category;
    private List<VideoSubscription> items = new ArrayList<VideoSubscription>();
    private VideoTopAdapter<VideoSubscription> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_subscription_list);
        // Used both as the title and as the key of every onResume request.
        category = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.titleText)).setText(category);
        adapter = new VideoTopAdapter<VideoSubscription>(this, items);
        ((ListView) findViewById(R.id.videoList)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate, so adapter and category are set by the time this request
        // is made.
        super.onResume();
        VideoDataMan.getDataMan().listVideoSubscription(category, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
            }

            @Override
            public void onComplete(Object input, Object datas) {
                adapter.addActicles((List<VideoSubscription>) datas);
            }
        });
    }
}

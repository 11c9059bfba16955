/*
 * Lists the Peiyin records stored for the target id passed in the intent. Each row shows the
 * recognised text, and below it the record's time and its speaking length in whole seconds. open
 * starts the screen from any Context.
 */
package com.tormevex.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.xiaoxue.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The follow-read attempts kept for one target: what was recognised, how long, and when.
 */
public class FollowReadDetailActivity extends ETActivity {

    public static void open(String id, Context context) {
        Intent in = new Intent(context, FollowReadDetailActivity.class);
        in.putExtra("targetId", id);
        // Only an Activity can apply the open animation; any other Context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            context.startActivity(in);
            ((Activity) context).overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
        } else {
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_follow_detail);

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrayAdapter<Peiyin> adapter = new ArrayAdapter<Peiyin>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                PeiyinHSQLDataMan.getDbDataManager().listPeiyins(getIntent().getStringExtra("targetId"))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Peiyin py = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(py.getTranslateText());
                ((TextView) view.findViewById(android.R.id.text2)).setText(format.format(new Date(py.getTime()))
                        + "  " + py.getSpeakTime() / 1000 + "秒");
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.home_follow_list);
        // Shows when no record exists for the target.
        listView.setEmptyView(findViewById(R.id.home_follow_empty));
        listView.setAdapter(adapter);
    }
}

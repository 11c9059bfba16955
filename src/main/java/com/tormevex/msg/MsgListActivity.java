/*
 * Lists the stored messages of the current user in a two-line row, with the title above and the
 * content plus creation time below, then marks all of that user's messages read.
 */
package com.tormevex.msg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.xiaoxue.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current user's messages, newest first. Opening the list marks them all read.
 */
public class MsgListActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_msg_list);

        String openId = MsgDataMan.currentOpenId();
        // Created once and shared by every row; getCreateTime is read as epoch milliseconds when
        // it is wrapped in a Date.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrayAdapter<Msg> adapter = new ArrayAdapter<Msg>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, MsgSQLDataMan.getDbDataManager().listMsgs(openId)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and fills text1 from toString; the next
                // two lines overwrite both text lines.
                View view = super.getView(position, convertView, parent);
                Msg msg = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(msg.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(msg.getContent() + "  " + format.format(new Date(msg.getCreateTime())));
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.home_msg_list);
        // The empty view shows when listMsgs returned no rows for this openId.
        listView.setEmptyView(findViewById(R.id.home_msg_empty));
        listView.setAdapter(adapter);
        // Runs after the list is loaded, so this opening still shows every message; afterwards the
        // unread count for this openId is 0.
        MsgSQLDataMan.getDbDataManager().setAllReaded(openId);
    }
}

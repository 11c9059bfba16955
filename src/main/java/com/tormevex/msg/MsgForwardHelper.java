/*
 * Opens the message list screen with the open animation; it passes no extras, because the list
 * looks up the current user itself.
 */
package com.tormevex.msg;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.xiaoxue.R;

public class MsgForwardHelper {

    public static void toMsgListActivity(Activity activity) {
        Intent in = new Intent(activity, MsgListActivity.class);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }
}

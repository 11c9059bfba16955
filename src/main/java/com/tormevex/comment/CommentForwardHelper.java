package com.tormevex.comment;

import android.app.Activity;
import android.content.Intent;

public class CommentForwardHelper {

    /** The comments of a target, known by its id and type (such as "audio" or "baike"). */
    public static void toCommentActivity(Activity activity, Long id, String title, String type) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

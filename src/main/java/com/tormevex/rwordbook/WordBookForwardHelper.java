/*
 * Starts the two word screens from a given activity, each followed by the same open transition.
 */
package com.tormevex.rwordbook;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.comment.R;

/**
 * Static launchers of the word screens, each with the shared open animation.
 */
public class WordBookForwardHelper {

    public static void toWordbookListenListActivity(String targetId, String type, Activity activity) {
        Intent intent = new Intent(activity, WordbookListenListActivity.class);
        // The article's targetId and type travel as extras under these keys, which
        // WordbookListenListActivity reads back to fetch the word list.
        intent.putExtra("targetId", targetId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        // Must come right after startActivity so the transition applies to this launch.
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toWordBookTabActivity(Activity activity) {
        Intent intent = new Intent(activity, WordBookTabActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

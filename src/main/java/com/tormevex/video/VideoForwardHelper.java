package com.tormevex.video;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the video channel screens.
 */
public class VideoForwardHelper {

    /** The channels of one category; title is the category's name. */
    public static void toMoreVideoSubscriptionActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, MoreVideoSubscriptionActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /** The videos of the channel code. */
    public static void toVideoBySubcriptionActivity(Activity activity, String code, String title) {
        Intent intent = new Intent(activity, VideoBySubcriptionActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

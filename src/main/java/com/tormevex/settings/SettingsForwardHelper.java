/*
 * Opens the feedback screen without extras, so feedback sent from it is about the app, using the
 * shared open transition.
 */
package com.tormevex.settings;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.xiaoxue.R;

public class SettingsForwardHelper {

    public static void toFeedToMeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedToMeActivity.class));
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

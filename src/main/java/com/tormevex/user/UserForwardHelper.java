package com.tormevex.user;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the user screens.
 */
public class UserForwardHelper {

    /** Sign-in with QQ, WeChat or Weibo. */
    public static void toThirdLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, ThirdLoginActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

package com.tormevex.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ToastUtils;

/**
 * The app's page in the installed app market, and the one-time request to rate it there.
 */
public class MarketUtils {
    private static final String KEY_SCORES_ASKED = "market_scores_asked";

    public static void launchAppDetail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "没有找到应用市场");
        }
    }

    /** Asks only once: the answer, whatever it is, is not asked for again. */
    public static void checkToScores(final Activity activity) {
        if (SuperDataMan.getPref(KEY_SCORES_ASKED, false)) {
            return;
        }
        SuperDataMan.savePref(KEY_SCORES_ASKED, true);
        DialogUtils.showConfirmNormalDia("给个好评吧", "喜欢小学英语的话，去应用市场给我们打个分吧！", "去评分", "以后再说", activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchAppDetail(activity);
            }
        });
    }
}

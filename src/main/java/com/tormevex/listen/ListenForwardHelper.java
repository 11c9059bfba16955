package com.tormevex.listen;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.settings.FeedToMeActivity;

/**
 * Static launchers of the listen screens. Each starts its activity and then applies the shared
 * open animation.
 */
public class ListenForwardHelper {

    /** ListenFileListActivity reads "id" as a long: it keys the menu's cache and favourite. */
    public static void toListenListFileActivity(Activity activity, long menuId, String menuName, ListenMenu menu) {
        Intent intent = new Intent(activity, ListenFileListActivity.class);
        intent.putExtra("id", menuId);
        intent.putExtra("name", menuName);
        intent.putExtra("menu", menu);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toListenFavorListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ListenFavorListActivity.class));
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /** An empty menu name lists every download (the drawer's call), else the menu's own. */
    public static void toListenDownloadListActivity(Activity activity, long menuId, String menuName) {
        Intent intent = new Intent(activity, ListenDownloadListActivity.class);
        intent.putExtra("id", menuId);
        intent.putExtra("name", menuName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /** The feedback screen about one article. */
    public static void toListenFeedActivity(Activity activity, ListenActicle la) {
        Intent intent = new Intent(activity, FeedToMeActivity.class);
        intent.putExtra("id", String.valueOf(la.getId()));
        intent.putExtra("title", la.getTitle());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

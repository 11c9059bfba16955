/*
 * Static navigation helpers that open the splash, main tab and settings screens with the app's
 * slide animations and open a URL externally. They also route a content item to its detail screen,
 * either by a type string or by what kind of TataActicle it is. toStartActivity marks its intent
 * with startType 1, which MainActivity reads so that it finishes without opening the main tab.
 */
package com.tormevex.xiaoxue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.readfollow.FollowReadDetailActivity;

import java.util.Map;

public class ForwardHelper {

    public static void toStartActivity(Activity activity) {
        Intent in = new Intent(activity, MainActivity.class);
        in.putExtra("startType", 1);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    /**
     * Only sets the close transition; it does not finish the activity itself.
     */
    public static void finish(Activity activity) {
        activity.overridePendingTransition(0, R.anim.activity_close_out_anim);
    }

    /**
     * Type matching ignores case. "listen" and "audio" both open the listen browser with the id
     * parsed as a long, while followread passes the id on as a string. Only the baike and
     * followread branches catch exceptions, and they drop them so nothing opens. An unknown type
     * does nothing.
     */
    public static void openTarget(String id, String type, Context context) {
        if ("listen".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type)) {
            ListenerBrowserActivity.openMsgById(Long.parseLong(id), context);
        } else if ("baike".equalsIgnoreCase(type)) {
            try {
                BaikeDetailActivity.open(Long.parseLong(id), context);
            } catch (Exception e) {
            }
        } else if ("followread".equalsIgnoreCase(type)) {
            try {
                FollowReadDetailActivity.open(id, context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null item, or one that is not listen, baike or a listen menu, does nothing. For a listen
     * menu, the item's target is treated as a Map and copied by reflection into a ListenMenu,
     * whose id and name open the list screen. Any failure there is swallowed.
     */
    public static void openTarget(TataActicle news, Activity activity) {
        if (news != null) {
            if (news.isListen()) {
                ListenActicle acticle = ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map) news.getTarget());
                ListenerBrowserActivity.openMsgById(news.getId(), activity);
            } else if (news.isBike()) {
                try {
                    BaikeDetailActivity.open(news.getId(), activity);
                } catch (Exception e) {
                }
            } else if (news.isListenMenu()) {
                try {
                    ListenMenu menu = ReflectionUtil.fillObjectByReflect(ListenMenu.class, (Map) news.getTarget());
                    ListenForwardHelper.toListenListFileActivity(activity, menu.getId(), menu.getMenuName(), menu);
                } catch (Exception e) {
                }
            }
        }
    }

    public static void toMain(Activity activity) {
        Intent in = new Intent(activity, Tabhome.class);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    public static void toSettingActivity(Activity activity) {
        Intent in = new Intent(activity, SettingActivity.class);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    public static void toExternBrowser(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }
}

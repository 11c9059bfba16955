/*
 * Static helpers that each open one screen with an explicit Intent, attach the extras that screen
 * needs, and replace the default transition with the shared pair of open animations. The target
 * activities must read the same key strings, "code", "category" and "book".
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.comment.R;

public class XiaoxueForwardHelper {

    public static void toSimpleCategoryActicleActivity(final Activity acitivity, String code, String categoryLabel) {
        Intent intent = new Intent(acitivity, XiaoxueCategoryActicleActivity.class);

        intent.putExtra("code", code);
        intent.putExtra("category", categoryLabel);

        acitivity.startActivity(intent);
        // overridePendingTransition takes effect only when it is called right after startActivity,
        // so keep this order.
        acitivity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }


    public static void toXiaoxuePageActicleActivity(final Activity acitivity, DianDu book) {
        Intent intent = new Intent(acitivity, XiaoxuePageActicleActivity.class);
        // putExtra accepts a DianDu object only because DianDu is Serializable or Parcelable; the
        // receiving screen reads it back under "book".
        intent.putExtra("book", book);
        acitivity.startActivity(intent);
        acitivity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toXiaoxueJiaoCaiClickReadActivity(final Activity acitivity) {
        Intent intent = new Intent(acitivity, XiaoxueJiaoCaiClickReadActivity.class);
        acitivity.startActivity(intent);
        acitivity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toXiaoxueCategoryActivity(final Activity acitivity, String code, String category) {
        // Uses the same extras as toSimpleCategoryActicleActivity but opens a different screen;
        // the next method differs again only in its target.
        Intent intent = new Intent(acitivity, XiaoxueJiaoCaiByCategoryActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("category", category);
        acitivity.startActivity(intent);
        acitivity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toXiaoxueDianDuCategoryActivity(final Activity acitivity, String code, String category) {
        Intent intent = new Intent(acitivity, XiaoxueJiaoCaiDianDuByCategoryActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("category", category);
        acitivity.startActivity(intent);
        acitivity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

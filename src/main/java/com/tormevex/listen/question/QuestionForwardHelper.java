/*
 * Opens the question detail screen, passing the given id as "id" and the article's title as
 * "title", with the base open animation.
 */
package com.tormevex.listen.question;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.R;

public class QuestionForwardHelper {

    public static void toQuestionDetailActivity(Activity activity, ListenActicle la, String acticleId) {
        Intent intent = new Intent(activity, QuestionDetailActivity.class);
        intent.putExtra("id", acticleId);
        intent.putExtra("title", la.getTitle());
        activity.startActivity(intent);
        // Called after startActivity so the animation applies to this transition.
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}

package com.tormevex.xiaoxue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormevex.ebase.basic.IOpenListener;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenMgr;
import com.tormevex.listen.question.QuestionForwardHelper;
import com.tormevex.readfollow.FollowReadDetailActivity;

/**
 * Routes GlobalHelper's calls from the modules to this app's screens. The app has no topic,
 * follow, note or radio module, so those calls do nothing, as with the default listener.
 */
public class XiaoxueOpenListener implements IOpenListener {

    @Override
    public void open(String id, String type, Context context) {
        ForwardHelper.openTarget(id, type, context);
    }

    /** The modules call this from their screens, so the context is an Activity. */
    @Override
    public void open(TataActicle tataActicle, Context context) {
        ForwardHelper.openTarget(tataActicle, (Activity) context);
    }

    @Override
    public void shareToTopic(TataActicle tataActicle, Context context) {
    }

    @Override
    public void openFollow(String userId, Context context) {
    }

    @Override
    public void stopListen() {
        ListenMgr.stop();
    }

    @Override
    public void stopRadio() {
    }

    @Override
    public void openFollowByTarget(String targetId, String type, Context context) {
        FollowReadDetailActivity.open(targetId, context);
    }

    @Override
    public void bindToQuanziIndex(View btnAttention, Context context, String targetId) {
    }

    @Override
    public void openListenFeed(Context context, ListenActicle listenActicle) {
        ListenForwardHelper.toListenFeedActivity((Activity) context, listenActicle);
    }

    @Override
    public void openListenQestion(Context context, ListenActicle listenActicle) {
        QuestionForwardHelper.toQuestionDetailActivity((Activity) context, listenActicle, String.valueOf(listenActicle.getId()));
    }

    @Override
    public void openNote(Context context, Note note) {
    }
}

/*
 * Declares the callbacks through which library screens ask the hosting app to open items, users,
 * listen pages and notes, to stop listen or radio playback, and to bind a follow button; every
 * method takes its target and, where it opens something, a Context to start from.
 */
package com.tormevex.ebase.basic;

import android.content.Context;
import android.view.View;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.TataActicle;

/**
 * Routes the requests the library screens make to the app that hosts them (see GlobalHelper).
 */
public interface IOpenListener {
    void open(String id, String type, Context context);

    void open(TataActicle tataActicle, Context context);

    void shareToTopic(TataActicle tataActicle, Context context);

    void openFollow(String userId, Context context);

    void stopListen();

    void stopRadio();

    void openFollowByTarget(String targetId, String type, Context context);

    void bindToQuanziIndex(View btnAttention, Context context, String targetId);

    void openListenFeed(Context context, ListenActicle listenActicle);

    void openListenQestion(Context context, ListenActicle listenActicle);

    void openNote(Context context, Note note);
}

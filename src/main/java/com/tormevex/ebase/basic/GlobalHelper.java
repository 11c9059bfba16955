/*
 * Routes every navigation, follow, share and stop-playback request through one static
 * IOpenListener, so code here can trigger app-level screens without depending on them. The
 * listener is process-wide shared state: setOpenListener, or a direct write to the public field,
 * swaps it for every later call. Until a real listener is installed, the default one ignores every
 * call, so requests made before setup have no effect.
 */
package com.tormevex.ebase.basic;

import android.content.Context;
import android.view.View;

import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.TataActicle;

public class GlobalHelper {
    /**
     * Each forwarding method reads the static field at call time, so a listener installed later is
     * used at once.
     */
    public static void stopListen() {
        openListener.stopListen();
    }

    public static void stopRadio() {
        openListener.stopRadio();
    }

    public static void openNote(Context context, Note note) {
        openListener.openNote(context, note);
    }

    public static void openListenQestion(Context context, ListenActicle listenActicle) {
        openListener.openListenQestion(context, listenActicle);
    }

    public static void openListenFeed(Context context, ListenActicle listenActicle) {
        openListener.openListenFeed(context, listenActicle);
    }

    public static void bindToQuanziIndex(View btnAttention, Context context, String targetId) {
        openListener.bindToQuanziIndex(btnAttention, context, targetId);
    }

    public static void openFollowByTarget(String targetId, String type, Context context) {
        openListener.openFollowByTarget(targetId, type, context);
    }

    public static void openFollow(String userId, Context context) {
        openListener.openFollow(userId, context);
    }

    public static void shareToTopic(TataActicle tataActicle, Context context) {
        openListener.shareToTopic(tataActicle, context);
    }

    public static void open(TataActicle tataActicle, Context context) {
        openListener.open(tataActicle, context);
    }

    public static void open(String id, String type, Context context) {
        openListener.open(id, type, context);
    }

    /**
     * Replaces the handler for all callers at once; passing null makes every forwarding method
     * above throw a NullPointerException, since none of them checks the field.
     */
    public static void setOpenListener(IOpenListener openListener) {
        GlobalHelper.openListener = openListener;
    }

    /**
     * Default listener whose methods all have empty bodies, so the forwarding methods do nothing
     * before setOpenListener runs; each new method added to IOpenListener needs an override here
     * as well.
     */
    public static IOpenListener openListener = new IOpenListener() {
        @Override
        public void open(String id, String type, Context context) {

        }

        @Override
        public void open(TataActicle tataActicle, Context context) {

        }

        @Override
        public void shareToTopic(TataActicle tataActicle, Context context) {

        }

        @Override
        public void openFollow(String userId, Context context) {

        }

        @Override
        public void stopListen() {

        }

        @Override
        public void stopRadio() {

        }

        @Override
        public void openFollowByTarget(String targetId, String type, Context context) {

        }

        @Override
        public void bindToQuanziIndex(View btnAttention, Context mContext, String targetId) {

        }

        @Override
        public void openListenFeed(Context context, ListenActicle listenActicle) {

        }

        @Override
        public void openListenQestion(Context context, ListenActicle listenActicle) {

        }

        @Override
        public void openNote(Context context, Note note) {

        }
    };
}

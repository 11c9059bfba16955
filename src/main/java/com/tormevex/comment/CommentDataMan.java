package com.tormevex.comment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments of a target, known by its id and type (the comment's source): post one, list them a
 * page at a time, count them.
 */
public class CommentDataMan extends SuperDataMan {
    private static CommentDataMan commentDataMan;

    private CommentDataMan() {
    }

    public static synchronized CommentDataMan getCommentDataMan() {
        if (commentDataMan == null) {
            commentDataMan = new CommentDataMan();
        }
        return commentDataMan;
    }

    /** Answers the number of comments as a String, the way it is shown. */
    public void listCommentSummary(Long targetId, String type, HttpModuleHandleListener l) {
        get("/comment/summary?targetId=" + targetId + "&type=" + encode(type), null, targetId, l);
    }

    /** Answers a List of Comment, newest first; page counts from 1. */
    public void listComments(Long targetId, String type, int page, HttpModuleHandleListener l) {
        get("/comment/list?targetId=" + targetId + "&type=" + encode(type) + "&page=" + page,
                new TypeToken<List<Comment>>() {
                }.getType(), page, l);
    }

    /** Answers the Comment as the server stored it (with its id). */
    public void postComment(Comment comment, HttpModuleHandleListener l) {
        // every field the comment has goes as a form field of the same name
        JsonObject json = ETMan.getMananger().getGson().toJsonTree(comment).getAsJsonObject();
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        post("/comment/add", params, Comment.class, comment, l);
    }
}

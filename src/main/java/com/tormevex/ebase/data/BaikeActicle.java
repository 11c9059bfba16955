/*
 * Holds an encyclopedia article's fields behind getters only; with no setters or constructor
 * arguments, its private fields can only be filled by reflection-based deserialization such as
 * Gson or Java serialization.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * An encyclopedia (百科) article. type "video" is a video article; "videolisten" points through
 * targetId at a listen article.
 */
public class BaikeActicle implements Serializable {
    private Long id;
    private String title;
    private String imgUrl;
    private String photoUrl;
    private Long userId;
    private String userName;
    private String content;
    private String landpage;
    private String sourceSite;
    private String targetId;
    private String type;

    /**
     * Null-safe and exact: an article whose type is null, or "Video" in another case, is neither
     * video nor videolisten.
     */
    public boolean isVideoType() {
        return "video".equals(type);
    }

    /**
     * type has no getter, so these two checks are the only way callers can read it; for this type
     * targetId holds the listen article's id.
     */
    public boolean isVideoListen() {
        return "videolisten".equals(type);
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getLandpage() {
        return landpage;
    }

    public String getSourceSite() {
        return sourceSite;
    }

    public String getTargetId() {
        return targetId;
    }

}

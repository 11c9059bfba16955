/*
 * Wraps items of several kinds in one shape: the type string picks the kind, typeName or a fixed
 * label gives its display name, and target carries the wrapped object. ListenActicle.toTataActicle
 * builds one through the setters, and the is* checks compare type exactly and are null-safe.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A type-tagged item (a listen article, a baike article, a listen menu, a book...) as the index
 * feed and the history show it. target holds the item itself; after a Gson round-trip it is a Map.
 */
public class TataActicle implements Serializable {
    public static final String TYPE_LISTEN = "listen";
    public static final String TYPE_BAIKE = "baike";
    public static final String TYPE_LISTEN_MENU = "listenmenu";

    /**
     * A primitive long, so a missing id reads as 0; ListenActicle.toTataActicle maps a null id to
     * 0 before setting it.
     */
    private long id;
    private String title;
    private String subtitle;
    private String imgUrl;
    private String bigImgUrl;
    private String type;
    private String typeName;
    /**
     * Typed Object so one field can hold any kind; callers must test its runtime class before
     * casting.
     */
    private Object target;
    private long createTime;
    private int viewTimes;

    public boolean isListen() {
        return TYPE_LISTEN.equals(type);
    }

    public boolean isBike() {
        return TYPE_BAIKE.equals(type);
    }

    public boolean isListenMenu() {
        return TYPE_LISTEN_MENU.equals(type);
    }

    /** The label of the type; the item's own type name when it has one. */
    public String toTypeStr() {
        // A non-empty typeName wins over the built-in labels: a listen item with typeName "英语"
        // shows "英语", not "听力".
        if (typeName != null && typeName.length() > 0) {
            return typeName;
        }
        if (isListen()) {
            return "听力";
        } else if (isBike()) {
            return "百科";
        } else if (isListenMenu()) {
            return "专辑";
        } else if ("read".equals(type)) {
            return "阅读";
        } else if ("book".equals(type)) {
            return "图书";
        } else if ("radio".equals(type)) {
            return "电台";
        }
        // An unknown or null type yields an empty label rather than null, so the result can go
        // straight into a TextView.
        return "";
    }

    public String toViewTimesStr() {
        // Plain concatenation with no grouping: 1234 views gives "1234次浏览".
        return viewTimes + "次浏览";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

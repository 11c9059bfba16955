package com.tormevex.msg;

/**
 * One message from the server (a new book, a reply, a notice).
 */
public class Msg {
    private long id;
    private String title;
    private String content;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}

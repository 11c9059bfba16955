package com.tormevex.comment;

/**
 * A comment on a target (an article, a line...), in text or, with contentType 1, a voice post:
 * speakUrl is the uploaded recording and translateText what was recognised in it. source is the
 * kind of target ("baike", "audio", "diandu"), toTargetId the comment answered ("0": none).
 */
public class Comment {
    private String source;
    private String content;
    private String translateText;
    private String targetId;
    private String fromId;
    private String fromLabel;
    private long createTime;
    private int contentType;
    private String toTargetId;
    private String fromImgUrl;
    private int speakTime;
    private String speakUrl;

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromLabel() {
        return fromLabel;
    }

    public void setFromLabel(String fromLabel) {
        this.fromLabel = fromLabel;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setToTargetId(String toTargetId) {
        this.toTargetId = toTargetId;
    }

    public void setFromImgUrl(String fromImgUrl) {
        this.fromImgUrl = fromImgUrl;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }
}

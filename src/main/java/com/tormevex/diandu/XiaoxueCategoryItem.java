/*
 * Holds one textbook's row as the server sends it: title and preface image for display, category
 * and code for opening its articles.
 */
package com.tormevex.diandu;

/**
 * One textbook of a category; code names its articles.
 */
public class XiaoxueCategoryItem {
    private String title;
    private String prefaceImgUrl;
    private String category;
    private String code;

    public String getTitle() {
        return title;
    }

    public String getPrefaceImgUrl() {
        return prefaceImgUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }
}

package com.tormevex.diandu;

import java.io.Serializable;
import java.util.List;

/**
 * A click-read (点读) book with its pages. A null typeLabel marks a header row in the lists.
 */
public class DianDu implements Serializable {
    private long id;
    private String title;
    private String imgUrl;
    private String typeLabel;
    private List<DianDuPage> pages;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public List<DianDuPage> getPages() {
        return pages;
    }

    public void setPages(List<DianDuPage> pages) {
        this.pages = pages;
    }
}

/*
 * A read-only book record with id, titles, cover image and category; having no setters, its fields
 * are set only by reflection-based deserialization such as Gson.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A book, kept in the history.
 */
public class Book implements Serializable {
    private Long id;
    private String title;
    private String subtitle;
    private String mainImage;
    private String category;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getCategory() {
        return category;
    }

}

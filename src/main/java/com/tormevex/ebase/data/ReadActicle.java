/*
 * A read-only reading-article record of id, title and image, whose fields only reflection-based
 * deserialization can set.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A reading article, kept in the history.
 */
public class ReadActicle implements Serializable {
    private Long id;
    private String title;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

}

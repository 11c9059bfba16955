/*
 * A read-only radio station record with name, image and remark; having no setters, it gets its
 * values only through reflection-based deserialization.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A radio station, kept in the history.
 */
public class Radio implements Serializable {
    private Long id;
    private String name;
    private String imgUrl;
    private String remark;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRemark() {
        return remark;
    }

}

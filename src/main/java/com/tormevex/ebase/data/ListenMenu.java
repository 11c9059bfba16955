/*
 * A read-only album record; ListenDataMan caches lists of these as JSON and finds one by id, and
 * itemCount is the article count as delivered.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A listen menu (an album of listen articles).
 */
public class ListenMenu implements Serializable {
    private Long id;
    private String menuName;
    private String imgUrl;
    private int itemCount;

    public Long getId() {
        return id;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getItemCount() {
        return itemCount;
    }

}

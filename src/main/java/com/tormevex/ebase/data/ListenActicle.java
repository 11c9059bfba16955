package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * One listening article: an mp3 in a listen menu (album).
 */
public class ListenActicle implements Serializable {
    private Long id;
    private Long menuId;
    private String menuName;
    private String title;
    private String typeName;
    private String imgUrl;
    private String mp3path;
    private int mp3TimeComsume;
    private boolean followRead;

    /** The article as a history item of type "listen", itself as the target. */
    public TataActicle toTataActicle() {
        TataActicle ta = new TataActicle();
        ta.setId(id == null ? 0 : id);
        ta.setTitle(title);
        ta.setSubtitle(menuName);
        ta.setImgUrl(imgUrl);
        ta.setTypeName(typeName);
        ta.setTarget(this);
        ta.setType(TataActicle.TYPE_LISTEN);
        return ta;
    }

    /** Whether the article has follow-read lines. */
    public boolean followRead() {
        return followRead;
    }

    public Long getId() {
        return id;
    }

    public Long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMp3path() {
        return mp3path;
    }

    public int getMp3TimeComsume() {
        return mp3TimeComsume;
    }

}

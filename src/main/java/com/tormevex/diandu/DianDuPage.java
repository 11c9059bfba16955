package com.tormevex.diandu;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a click-read book: its image and the lines that can be tapped on it. id -1 marks a
 * header row in the page list.
 */
public class DianDuPage implements Serializable {
    private int id;
    private String name;
    private int lineNum;
    private String thumbnail;
    private String imgUrl;
    /** The page image's size in pixels, the space the lines' rectangles are given in. */
    private int imgWidth;
    private int imgHeight;
    private List<DianDuLine> lines;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLineNum() {
        return lineNum;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** The full-size page image. */
    public String getImgUrl() {
        return imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public List<DianDuLine> getLines() {
        return lines;
    }
}

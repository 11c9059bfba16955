package com.tormevex.diandu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tappable line on a page: its rectangle in page-image pixels, its English text, its Chinese
 * and its audio. cnText and mp3Url may hold several values joined by "|".
 */
public class DianDuLine implements Serializable {
    private int id;
    private int pageId;
    private int startX;
    private int startY;
    private int width;
    private int height;
    private String enText;
    private String cnText;
    private String mp3Url;
    private int speakTime;

    private static List<String> split(String s) {
        List<String> list = new ArrayList<String>();
        if (s != null) {
            for (String part : Arrays.asList(s.split("\\|"))) {
                if (part.trim().length() > 0) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public List<String> toMp3Url() {
        return split(mp3Url);
    }

    public List<String> toCnTexts() {
        return split(cnText);
    }

    public String toCnTextStr() {
        StringBuilder sb = new StringBuilder();
        for (String s : toCnTexts()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public String toEnTextStr() {
        return enText == null ? "" : enText.trim();
    }

    public int getId() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getEnText() {
        return enText;
    }

    /** How long the line takes to say, in ms. */
    public int getSpeakTime() {
        return speakTime;
    }
}

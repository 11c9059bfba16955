package com.tormevex.diandu;

import java.util.List;

/**
 * A textbook category (教材) with its books.
 */
public class JiaoCaiCategory {
    private String type;
    private String showType;
    private List<XiaoxueCategoryItem> datas;

    /** The label shown: showType, or the type code when it has none. */
    public String showType() {
        return showType == null || showType.length() == 0 ? type : showType;
    }

    public String getShowType() {
        return showType;
    }

    public String getType() {
        return type;
    }

    public List<XiaoxueCategoryItem> getDatas() {
        return datas;
    }
}

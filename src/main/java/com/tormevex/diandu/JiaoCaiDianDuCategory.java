package com.tormevex.diandu;

import java.util.List;

/**
 * A click-read textbook category with its books.
 */
public class JiaoCaiDianDuCategory {
    private String type;
    private String showType;
    private List<DianDu> datas;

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

    public List<DianDu> getDatas() {
        return datas;
    }
}

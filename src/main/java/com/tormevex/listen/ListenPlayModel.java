package com.tormevex.listen;

import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

/**
 * Where playback goes from the current article: its neighbours in the list, matched by id. There
 * is nothing before the first article nor after the last one.
 */
public class ListenPlayModel {
    private ListenActicle current;
    private List<ListenActicle> list;

    public ListenPlayModel(ListenActicle current, List<ListenActicle> list) {
        this.current = current;
        this.list = list;
    }

    private int currentIndex() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(current.getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Null after the last article, or when the current one is not in the list. */
    public ListenActicle next() {
        int index = currentIndex();
        if (index < 0 || index + 1 >= list.size()) {
            return null;
        }
        return list.get(index + 1);
    }

    /** Null before the first article, or when the current one is not in the list. */
    public ListenActicle prev() {
        int index = currentIndex();
        if (index < 1) {
            return null;
        }
        return list.get(index - 1);
    }
}

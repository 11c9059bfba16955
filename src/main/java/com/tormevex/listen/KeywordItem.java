package com.tormevex.listen;

/**
 * A hot search word from the server; the search box takes its category as the query.
 */
public class KeywordItem {
    private String category;

    public String getCategory() {
        return category;
    }
}

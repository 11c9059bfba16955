package com.tormevex.ebase.basic;

/**
 * The native-ad slot keys of the list screens.
 */
public class ESlotConfig {
    public static final String CATEGORY_SLOT_KEY = "category";
    public static final String SEARCH_SLOT_KEY = "search";
}

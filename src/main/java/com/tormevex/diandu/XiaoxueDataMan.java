package com.tormevex.diandu;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.TataActicle;

import java.util.List;

/**
 * Textbooks from the content server: the click-read (点读) categories and books, and the textbook
 * (教材) categories with their articles. Answers arrive on the main thread.
 */
public class XiaoxueDataMan extends SuperDataMan {
    private static XiaoxueDataMan dataMan;

    private XiaoxueDataMan() {
    }

    public static synchronized XiaoxueDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new XiaoxueDataMan();
        }
        return dataMan;
    }

    /** Remembers the textbook category the user opened last. */
    public void saveJiaocaiCategory(String showType) {
        savePref("xiaoxue_jiaocai_category", showType);
    }

    /** A List of JiaoCaiDianDuCategory, each with its books (without pages). */
    public void listDianduCategories(HttpModuleHandleListener listener) {
        get("/xiaoxue/diandu/categories", new TypeToken<List<JiaoCaiDianDuCategory>>() {
        }.getType(), null, listener);
    }

    /** A List of DianDu: every book of the category, headed by rows with a null typeLabel. */
    public void listDianduByCategory(String code, HttpModuleHandleListener listener) {
        get("/xiaoxue/diandu/category?code=" + encode(code), new TypeToken<List<DianDu>>() {
        }.getType(), code, listener);
    }

    /** The whole DianDu: its pages with their lines. */
    public void loadDianduBook(long id, HttpModuleHandleListener listener) {
        get("/xiaoxue/diandu/book?id=" + id, DianDu.class, id, listener);
    }

    /** A List of JiaoCaiCategory, each with its textbooks. */
    public void listJiaocaiCategories(HttpModuleHandleListener listener) {
        get("/xiaoxue/jiaocai/categories", new TypeToken<List<JiaoCaiCategory>>() {
        }.getType(), null, listener);
    }

    /** A List of XiaoxueCategoryItem: every textbook of the category. */
    public void listJiaocaiByCategory(String code, HttpModuleHandleListener listener) {
        get("/xiaoxue/jiaocai/category?code=" + encode(code), new TypeToken<List<XiaoxueCategoryItem>>() {
        }.getType(), code, listener);
    }

    /** A List of TataActicle: the articles of one textbook. */
    public void listJiaocaiActicles(String code, HttpModuleHandleListener listener) {
        get("/xiaoxue/jiaocai/acticles?code=" + encode(code), new TypeToken<List<TataActicle>>() {
        }.getType(), code, listener);
    }

    /** A List of TataActicle: the home page's feed, its groups headed by rows of id -1. */
    public void listIndexActicles(HttpModuleHandleListener listener) {
        get("/xiaoxue/index", new TypeToken<List<TataActicle>>() {
        }.getType(), null, listener);
    }
}

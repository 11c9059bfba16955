/*
 * Caches DianDu books as JSON text files in one fixed directory, created on demand. putCacheBook
 * writes two files per book id: a full copy and a "_simple" copy serialized with an empty page
 * list. getCacheBook and getCacheSimpleBook read one or the other back. They return null when the
 * file is missing or its text fails to parse.
 */
package com.tormevex.diandu;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that caches DianDu books as JSON files under CACHE_PATH.
 */
public class DianduBookDataMan extends SuperDataMan {
    public final static String CACHE_PATH = "/sdcard/tormevex/diandu/cache";
    private static DianduBookDataMan dataMan;

    private DianduBookDataMan() {
    }

    private void checkCacheBase() {
        File dir = new File(CACHE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Both static helpers only build or test a path; neither creates the directory.
     */
    public static boolean isExistFile(String name) {
        return new File(CACHE_PATH + "/" + name).exists();
    }

    public static String getFile(String name) {
        return CACHE_PATH + "/" + name;
    }

    public void putCacheBook(DianDu book) {
        checkCacheBase();

        // For book id 7 this writes diandu_7.txt and diandu_7_simple.txt.
        String fileName = "diandu_" + book.getId() + ".txt";
        String path = this.getFile(fileName);
        String jsonStr = ETMan.getMananger().getGson().toJson(book);
        FileUtil.writeFileString(jsonStr, path);

        path = this.getFile("diandu_" + book.getId() + "_simple.txt");
        List<DianDuPage> pages = book.getPages();
        // Pages are swapped out only for serializing and then put back, so the caller's book keeps
        // its pages.
        book.setPages(new ArrayList<DianDuPage>());
        jsonStr = ETMan.getMananger().getGson().toJson(book);
        book.setPages(pages);
        FileUtil.writeFileString(jsonStr, path);

    }

    public DianDu getCacheSimpleBook(String bookId) {
        checkCacheBase();
        String fileName = "diandu_" + bookId + "_simple.txt";
        String path = this.getFile(fileName);
        DianDu book = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        } else {
            String textStr = FileUtil.getStrByFile(path);
            try {
                // A parse failure is swallowed and leaves book null.
                book = ETMan.getMananger().getGson().fromJson(textStr, DianDu.class);
            } catch (Exception e) {
            }
        }
        return book;
    }

    public DianDu getCacheBook(String bookId) {
        checkCacheBase();
        String fileName = "diandu_" + bookId + ".txt";
        String path = this.getFile(fileName);
        DianDu book = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        } else {
            String textStr = FileUtil.getStrByFile(path);
            try {
                book = ETMan.getMananger().getGson().fromJson(textStr, DianDu.class);
            } catch (Exception e) {
            }
        }
        return book;
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized DianduBookDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new DianduBookDataMan();
        }
        return dataMan;
    }

}

package com.tormevex.diandu;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that caches DianDu books as JSON files under TiKU_PATH.
 */
public class DianduBookDataMan extends SuperDataMan {
    public final static String TiKU_PATH = "/sdcard/tormevex/diandu/cache";
    private static DianduBookDataMan dataMan;

    private DianduBookDataMan() {
    }

    private void checkCacheBase() {
        String path = TiKU_PATH;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isExistFile(String name) {
        String apkDir = TiKU_PATH + "/" + name;
        File dir = new File(apkDir);
        return dir.exists();
    }

    /**
     * Only builds the path. The file may not exist.
     */
    public static String getFile(String name) {
        String apkDir = TiKU_PATH + "/" + name;
        return apkDir;
    }

    /**
     * Writes two files per book: for id 12, "diandu_12.txt" with all pages and
     * "diandu_12_simple.txt" with an empty page list.
     */
    public void putCacheExam(DianDu text) {
        checkCacheBase();

        String fileName = "diandu_" + text.getId() + ".txt";
        String path = this.getFile(fileName);
        String jsonStr = ETMan.getMananger().getGson().toJson(text);
        FileUtil.writeFileString(jsonStr, path);

        path = this.getFile("diandu_" + text.getId() + "_simple.txt");
        List<DianDuPage> questions = text.getPages();
        // The pages are swapped out only for serializing and are put back, so the caller's object
        // ends unchanged.
        text.setPages(new ArrayList<DianDuPage>());
        jsonStr = ETMan.getMananger().getGson().toJson(text);
        text.setPages(questions);
        FileUtil.writeFileString(jsonStr, path);

    }

    /**
     * Returns null when the file is missing or its JSON cannot be parsed. A parsed book has an
     * empty page list.
     */
    public DianDu getCacheSimpleBook(String txtId) {
        checkCacheBase();
        String fileName = "diandu_" + txtId + "_simple.txt";
        String path = this.getFile(fileName);
        DianDu text = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        } else {
            String textStr = FileUtil.getStrByFile(path);
            try {
                text = ETMan.getMananger().getGson().fromJson(textStr, DianDu.class);
            } catch (Exception e) {
            }
        }
        return text;
    }

    /**
     * Returns null when the file is missing or its JSON cannot be parsed.
     */
    public DianDu getCacheBook(String txtId) {
        checkCacheBase();
        String fileName = "diandu_" + txtId + ".txt";
        String path = this.getFile(fileName);
        DianDu text = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        } else {
            String textStr = FileUtil.getStrByFile(path);
            try {
                text = ETMan.getMananger().getGson().fromJson(textStr, DianDu.class);
            } catch (Exception e) {
            }
        }
        return text;
    }

    public static synchronized DianduBookDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new DianduBookDataMan();
        }
        return dataMan;
    }

}

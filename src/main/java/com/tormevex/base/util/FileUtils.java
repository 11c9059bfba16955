package com.tormevex.base.util;

import com.tormevex.base.ETApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Copies a recording into the app's follow-read folder, named after followId with the source's
     * extension, so the next recording of the line replaces it. Returns the new path, or null.
     */
    public static String copyFollowTo(String srcPath, String followId) {
        File dir = new File(ETApplication.getInstance().getFilesDir(), "follow");
        dir.mkdirs();
        int dot = srcPath.lastIndexOf('.');
        String ext = dot > srcPath.lastIndexOf('/') && dot >= 0 ? srcPath.substring(dot) : "";
        File dest = new File(dir, followId + ext);
        try {
            InputStream in = new FileInputStream(srcPath);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return dest.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}

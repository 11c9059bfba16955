/*
 * Builds a multipart/form-data body by hand and posts it over SuperDataMan's connection, so
 * uploads share its timeouts and its 200-only reading of the answer. All text fields are written
 * first, then each file as its own part, and the body ends with the closing boundary.
 */
package com.tormevex.base.util;

import com.tormevex.base.http.SuperDataMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Uploads files with a multipart/form-data POST.
 */
public class FileUploadUtil {
    /** Sends the params and the files (as file0, file1...) and returns the response body. */
    public static String uploadSubmit(String url, Map<String, String> params, File[] files) throws IOException {
        // Every part and the closing line are framed with this one string, the same one the
        // Content-Type header declares.
        String boundary = "----tormevex" + System.currentTimeMillis();
        HttpURLConnection conn = SuperDataMan.open(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each part is "--" plus the boundary, CRLF, its headers, an empty line, then the
                // content and a CRLF; text is written as UTF-8.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
            for (int i = 0; i < files.length; i++) {
                // Part names follow array order, so the receiver tells the files apart by index.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i
                        + "\"; filename=\"" + files[i].getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(files[i]);
                copy(in, out);
                in.close();
                // This CRLF after the raw bytes ends the part before the next boundary line.
                write(out, "\r\n");
            }
            // The boundary followed by "--" marks the end of the whole body.
            write(out, "--" + boundary + "--\r\n");
        } finally {
            out.close();
        }
        // The output is already closed; readBody then fetches the status and throws on anything
        // but 200.
        return SuperDataMan.readBody(conn);
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}

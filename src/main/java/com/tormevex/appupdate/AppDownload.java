/*
 * Downloads an apk on a background thread, then, back on the main thread, either shows a failure
 * toast or starts the system installer for the saved file. startDownload marks the AppDData as
 * downloading before the thread starts. It clears the mark once download returns or throws, so
 * main-thread code can poll the flag while the transfer runs. download writes the file under the
 * app's files/apk folder, and install hands that file to the installer as a FileProvider content
 * URI.
 */
package com.tormevex.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk into the app's files, then hands it to the system installer.
 */
public class AppDownload {
    private Context context;
    private AppDData data;

    public AppDownload(Context context, AppDData data) {
        this.context = context;
        this.data = data;
    }

    public void startDownload() {
        data.setDownloading(true);
        ToastUtils.show(context, "开始下载" + data.getName());
        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                File file = null;
                try {
                    // Any Exception, including the IllegalStateException download throws for a
                    // non-200 answer, ends as a null file, which the main thread reports as a
                    // failed download.
                    file = download();
                } catch (Exception e) {
                    file = null;
                }
                // Cleared before the result is posted, so the flag already reads false when the
                // toast or installer runs.
                data.setDownloading(false);
                final File apk = file;
                // background() runs on a plain thread from ThreadHelper, so the toast and
                // startActivity are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk == null) {
                            ToastUtils.show(context, "下载失败，请稍后再试");
                        } else {
                            install(apk);
                        }
                    }
                });
            }
        });
    }

    private File download() throws Exception {
        File dir = new File(context.getFilesDir(), "apk");
        dir.mkdirs();
        // The file is named after the AppDData name, so a later download under the same name
        // overwrites the earlier file.
        File file = new File(dir, data.getName() + ".apk");
        HttpURLConnection conn = (HttpURLConnection) new URL(data.getUrl()).openConnection();
        conn.setConnectTimeout(10000);
        // A read that stalls for 60 s throws, which fails the download.
        conn.setReadTimeout(60000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream; the loop also stops if it returns 0.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        conn.disconnect();
        return file;
    }

    /** The installer reads the file through the app's FileProvider, as file:// URIs are refused. */
    private void install(File apk) {
        // The authority is the package name plus ".fileprovider". It must match a FileProvider the
        // app declares, and files/apk must lie under one of its shared paths, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

/*
 * Gives data managers two services: typed access to one private SharedPreferences file, and
 * content-server requests that run on a background thread and answer on the main thread. get and
 * post both go through request. request builds the URL from UserConfig.SERVER_URL, sends a GET or
 * a form POST, parses the body with the shared Gson, and posts onComplete or onFail to
 * mainHandler. open and readBody are public, so other code such as FileUploadUtil reuses the same
 * timeouts and status check.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of the data managers: the app's preferences, and JSON over HTTP from the content server,
 * answered on the main thread.
 */
public class SuperDataMan {
    /**
     * Keys for user settings, read and written through getPref and savePref.
     */
    public static final String SETTING_PLAY_BACKGROUND = "setting_play_background";
    public static final String SETTING_2G = "setting_2g";

    /**
     * Created when the class loads and bound to the main looper, so callbacks land on the main
     * thread whichever thread calls get or post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static SharedPreferences prefs() {
        // Fetched through ETApplication on every call, so it needs the Application's onCreate to
        // have set the instance first.
        return ETApplication.getInstance().getSharedPreferences("tormevex", Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getPref(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void savePref(String key, String value) {
        // apply writes to disk asynchronously; getPref sees the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public static void savePref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void savePref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** A path of the content server, such as "/listen/menu?id=3", as a full URL. */
    private static String serverUrl(String path) {
        // Plain concatenation, so the path must start with a slash and carry a query already
        // encoded with encode.
        return UserConfig.SERVER_URL + path;
    }

    public static String encode(String value) {
        try {
            // null becomes an empty value, and spaces become '+', as form encoding expects. UTF-8
            // is always available, so the catch does not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpGet(String url) throws IOException {
        return readBody(open(url));
    }

    /** Posts the params form-encoded and returns the body. */
    private static String httpPost(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Example: {a=1, b=x y} gives "a=1&b=x+y", with pairs in the map's iteration order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        // Writing and closing the body sends the request; readBody then reads the status and the
        // answer.
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        return readBody(conn);
    }

    /** Set before connecting, so that a server that does not answer fails the call. */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        return conn;
    }

    /** The body of an HTTP 200 answer; any other code throws. Closes the connection. */
    public static String readBody(HttpURLConnection conn) throws IOException {
        // The finally disconnects whether reading succeeds or throws.
        try {
            int code = conn.getResponseCode();
            // Any code other than 200, even another 2xx such as 204, throws, so callers treat it
            // as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            // The whole body is decoded at the end, so a multibyte character split across two
            // buffers still decodes correctly.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * GETs a server path off the main thread and answers with the body parsed as type (the raw
     * body when type is null).
     */
    protected void get(final String path, final Type type, final Object input, final HttpModuleHandleListener listener) {
        request(path, null, type, input, listener);
    }

    /** Same as get, as a form POST. */
    protected void post(final String path, final Map<String, String> params, final Type type, final Object input, final HttpModuleHandleListener listener) {
        request(path, params, type, input, listener);
    }

    private void request(final String path, final Map<String, String> params, final Type type, final Object input, final HttpModuleHandleListener listener) {
        // The caller returns at once; the listener is called later on the main thread.
        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                Object result;
                String error = null;
                try {
                    String body = params == null ? httpGet(serverUrl(path)) : httpPost(serverUrl(path), params);
                    // With a null type the listener receives the raw String body.
                    result = type == null ? body : ETMan.getMananger().getGson().fromJson(body, type);
                } catch (Exception e) {
                    result = null;
                    // Some exceptions carry no message, and toString at least names the class.
                    // This keeps msg non-null on failure, which is how the posted Runnable tells
                    // failure from success.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final Object datas = result;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener makes the call fire-and-forget; the request still runs.
                        if (listener == null) {
                            return;
                        }
                        if (msg == null) {
                            listener.onComplete(input, datas);
                        } else {
                            listener.onFail(input, msg);
                        }
                    }
                });
            }
        });
    }
}

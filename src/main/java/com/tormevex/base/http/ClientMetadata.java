package com.tormevex.base.http;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identifiers. The IMEI is not readable by apps on current Android, so it is empty.
 */
public class ClientMetadata {
    private static ClientMetadata instance;
    private final String auid;

    private ClientMetadata(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        auid = id == null ? "" : id;
    }

    public static synchronized ClientMetadata getInstance(Context context) {
        if (instance == null) {
            instance = new ClientMetadata(context.getApplicationContext());
        }
        return instance;
    }

    public String getImei() {
        return "";
    }

    /** The Android id. */
    public String getAuid() {
        return auid;
    }
}

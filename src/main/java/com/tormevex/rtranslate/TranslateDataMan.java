package com.tormevex.rtranslate;

import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports follow-read attempts to the server: the sentence, what it belongs to
 * ("<id>#<type>"), the uploaded recording and the text recognised in it.
 */
public class TranslateDataMan extends SuperDataMan {
    private static TranslateDataMan dataMan;

    private TranslateDataMan() {
    }

    public static synchronized TranslateDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TranslateDataMan();
        }
        return dataMan;
    }

    public void updateTranslate(String speakText, String contentType, String speakUrl, String translateText) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("speakText", speakText);
        params.put("contentType", contentType);
        params.put("speakUrl", speakUrl);
        params.put("translateText", translateText);
        post("/translate/update", params, null, null, null);
    }
}

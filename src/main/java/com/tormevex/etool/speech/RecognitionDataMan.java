package com.tormevex.etool.speech;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.publish.view.IAudioTranslateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Speech recognition on the system's SpeechRecognizer. The text recognised is kept per recording
 * (the audio path set before it starts) and handed to the listener as it comes, on the main thread.
 */
public class RecognitionDataMan extends SuperDataMan {
    private static RecognitionDataMan dataMan;
    private SpeechRecognizer recognizer;
    // null: the device's language
    private String language;
    private String audioPath;
    private final Map<String, String> translateMap = new HashMap<String, String>();

    private RecognitionDataMan() {
    }

    public static synchronized RecognitionDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new RecognitionDataMan();
        }
        return dataMan;
    }

    public void setEnLanguage() {
        language = "en-US";
    }

    /** The file the coming speech is recorded to; its text starts empty. */
    public void setAudioPath(String path) {
        audioPath = path;
        translateMap.remove(path);
    }

    public String getTranslateText(String path) {
        String text = translateMap.get(path);
        return text == null ? "" : text;
    }

    /** Starts recognising for the current audio path; a session still running is dropped. */
    public void startListening(final IAudioTranslateListener l) {
        if (recognizer != null) recognizer.destroy();
        final String path = audioPath;
        // a fresh recognizer each time, so results of an older session can't arrive
        recognizer = SpeechRecognizer.createSpeechRecognizer(ETApplication.getInstance());
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onResults(Bundle results) {
                deliver(path, results, l);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                deliver(path, partialResults, l);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (language != null) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    /** Ends the speech; the final result still comes after. */
    public void stopListening() {
        if (recognizer != null) recognizer.stopListening();
    }

    private void deliver(String path, Bundle results, IAudioTranslateListener l) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) return;
        // the first is the most likely
        translateMap.put(path, texts.get(0));
        if (l != null) l.translate(texts.get(0));
    }
}

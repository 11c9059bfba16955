/*
 * Records 16 kHz 16-bit mono PCM from the microphone into one WAV file in the app's files dir,
 * while RecognitionDataMan listens and its text is passed on to the translate listener.
 * startAudioRecord opens the recorder, reserves the 44-byte header, starts a writer thread,
 * recognition and an auto-stop timer. stopAudioRecord clears the recording flag, stops the
 * recorder, waits for the writer to fill in the header and close the file, then tells the
 * listeners. The player listener is only stored.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.tormevex.etool.speech.RecognitionDataMan;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the voice from the microphone into a WAV file (getVoicePath) while speech recognition
 * runs; the text recognised reaches the translate listener. All callbacks come on the main thread.
 */
public class PublishAudioRecorder extends View {
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    private IMarkerListener markerListener;
    private IAudioTranslateListener translateListener;
    private IAudioRecorderActionListener recorderActionListener;
    private IAudioPlayerActionListener playerActionListener;
    private String voicePath;
    /**
     * Volatile because the writer thread polls it to end its loop and also clears it when a write
     * fails.
     */
    private volatile boolean recording;
    private AudioRecord audioRecord;
    private Thread writer;
    private long startTime;
    /**
     * Length of the last finished recording, kept after stop so getRecordLengthInMillis can report
     * it when not recording.
     */
    private long recordLength;
    /**
     * The default cap is 60000 ms, that is 60 seconds, after which autoStop ends the recording.
     */
    private long maxRecordTime = 60000;
    /**
     * Bound to the main looper so autoStop runs stopAudioRecord on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            stopAudioRecord();
        }
    };

    public PublishAudioRecorder(Context context) {
        super(context);
        init();
    }

    public PublishAudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // one file, each recording replaces the last; the panel copies what it keeps
        voicePath = new File(getContext().getFilesDir(), "publish_voice.wav").getAbsolutePath();
    }

    public void setAudioMarkerListener(IMarkerListener l) {
        markerListener = l;
    }

    public void setAudioTranslateListener(IAudioTranslateListener l) {
        translateListener = l;
    }

    public void setAudioRecorderActionListener(IAudioRecorderActionListener l) {
        recorderActionListener = l;
    }

    public void setAudioPlayerActionListener(IAudioPlayerActionListener l) {
        playerActionListener = l;
    }

    public void setMaxRecordTime(long maxRecordTimeInMillis) {
        maxRecordTime = maxRecordTimeInMillis;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoicePath() {
        return voicePath;
    }

    /** The recording, or null before the first one. */
    public File getAudio() {
        File file = new File(voicePath);
        return file.exists() ? file : null;
    }

    public long getRecordLengthInMillis() {
        // While recording this is the time elapsed so far; for example, a recording started 2500
        // ms ago reports 2500.
        return recording ? System.currentTimeMillis() - startTime : recordLength;
    }

    /** What was recognised in the current recording so far, "" for nothing. */
    public String getTranslateText() {
        return RecognitionDataMan.getDataMan().getTranslateText(voicePath);
    }

    /** The recorder plays nothing itself: the panels play the recording through their own players. */
    public void stopVoicePlaying() {
    }

    public void startAudioRecord() {
        // A second start during a recording is ignored.
        if (recording) return;
        // The buffer is at least 4096 bytes, and the writer's read buffer uses the same size.
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // no microphone, or no permission to use it
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        final RandomAccessFile out;
        try {
            out = new RandomAccessFile(voicePath, "rw");
            // Truncates the previous recording and writes 44 zero bytes as room for the header, so
            // the audio starts at offset 44.
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            record.release();
            return;
        }
        record.startRecording();
        audioRecord = record;
        // Must be true before writer.start(), or the writer loop would exit at once.
        recording = true;
        startTime = System.currentTimeMillis();
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[size];
                try {
                    // The loop ends once stopAudioRecord clears the flag; AudioRecord.stop there
                    // also ends a read that is waiting.
                    while (recording) {
                        int n = record.read(buf, 0, buf.length);
                        if (n > 0) out.write(buf, 0, n);
                    }
                    // The header is written only after the last sample, because its sizes come
                    // from the final file length.
                    writeWavHeader(out);
                    out.close();
                } catch (IOException e) {
                    // Clearing the flag makes isRecording report false; the AudioRecord is still
                    // released only by stopAudioRecord.
                    recording = false;
                }
            }
        });
        writer.start();
        RecognitionDataMan.getDataMan().startListening(new IAudioTranslateListener() {
            @Override
            public void translate(String translateText) {
                if (translateListener != null) translateListener.translate(translateText);
            }
        });
        // Removed again in stopAudioRecord, so a manual stop cancels it.
        handler.postDelayed(autoStop, maxRecordTime);
        if (markerListener != null) markerListener.show();
        if (recorderActionListener != null) recorderActionListener.onRecordStart();
    }

    /** Stops recording; the file is complete when onRecordStop is told. */
    public void stopAudioRecord() {
        // audioRecord is null when no recording is running, so a repeated stop does nothing.
        if (audioRecord == null) return;
        // Cleared first so the writer loop sees it and exits after its current read.
        recording = false;
        handler.removeCallbacks(autoStop);
        audioRecord.stop();
        try {
            // Waits until the header is written and the file closed, so onRecordStop sees a
            // complete file.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        // Measured after the join, so it includes the time spent waiting for the writer.
        recordLength = System.currentTimeMillis() - startTime;
        RecognitionDataMan.getDataMan().stopListening();
        if (markerListener != null) markerListener.dismiss();
        if (recorderActionListener != null) recorderActionListener.onRecordStop();
    }

    /** 16-bit mono PCM at SAMPLE_RATE, the header written over the room left for it. */
    private static void writeWavHeader(RandomAccessFile out) throws IOException {
        // Audio bytes after the header; one second is 16000 samples × 2 bytes = 32000, giving a
        // RIFF size of 36 + 32000 = 32036.
        int dataLen = (int) (out.length() - HEADER_SIZE);
        // Two bytes per sample on one channel: 16000 × 2 = 32000 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        // WAV fields are little-endian while RandomAccessFile writes big-endian, hence
        // reverseBytes on each number.
        out.writeInt(Integer.reverseBytes(36 + dataLen));
        out.writeBytes("WAVEfmt ");
        // The fmt chunk: size 16, format 1 (PCM), 1 channel, sample rate, byte rate, block align 2
        // and 16 bits per sample.
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLen));
    }
}

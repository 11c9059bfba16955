/*
 * Builds lookup data for the read-along view. getAnchors turns each line's origin and size into
 * bounding edges keyed by line id. The other helpers load a bundled anchor image and audio clip
 * from the app assets, or return a fixed table of numbered start-end pairs. Both asset loaders
 * swallow exceptions and return null when opening or decoding fails.
 */
package com.tormevex.diandu.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;

import java.io.InputStream;
import java.util.List;
import java.util.TreeMap;

public class DianDuPageUtils {
    /**
     * Keys are line ids in a TreeMap, so iteration runs by ascending id and a repeated id keeps
     * only the later line. The index passed is the 1-based list position. For example, startX 10
     * and width 40 give left 10 and right 50.
     */
    public static TreeMap<Integer, Anchor> getAnchors(DianDuPage page) {
        TreeMap<Integer, Anchor> anchors = new TreeMap<>();
        List<DianDuLine> lines = page.getLines();
        for (int i = 0; i < lines.size(); i++) {

            DianDuLine line = lines.get(i);
            int left = line.getStartX();
            int right = line.getWidth() + line.getStartX();
            int top = line.getStartY();
            int bottom = line.getHeight() + line.getStartY();
            anchors.put(line.getId(), new Anchor(line, line.getId(), left, right, top, bottom, i + 1, line.getEnText()));
        }
        return anchors;
    }

    public static Bitmap getAnchorImage(Context context) {
        Bitmap bitmap = null;
        try {
            InputStream anchorIS = context.getAssets().open("anchor_test.png");
            bitmap = BitmapFactory.decodeStream(anchorIS);
            anchorIS.close();
        } catch (Exception ex) {

        }
        return bitmap;
    }

    public static AssetFileDescriptor getAnchorAudio(Context context) {
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getAssets().openFd("anchor.mp3");
        } catch (Exception ex) {
        }
        return fileDescriptor;
    }

    /**
     * Keys start at 1, and a new array is built on every call.
     */
    public static SparseArray<AudioParagraph> getAudioParagraphs() {
        SparseArray<AudioParagraph> audioParagraphs = new SparseArray<>();
        audioParagraphs.put(1, new AudioParagraph(0, 2970));
        audioParagraphs.put(2, new AudioParagraph(4680, 7170));
        audioParagraphs.put(3, new AudioParagraph(7960, 9470));
        audioParagraphs.put(4, new AudioParagraph(11720, 13600));
        audioParagraphs.put(5, new AudioParagraph(14380, 15650));
        audioParagraphs.put(6, new AudioParagraph(16480, 19330));

        return audioParagraphs;
    }

}

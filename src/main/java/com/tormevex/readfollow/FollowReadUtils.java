package com.tormevex.readfollow;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares what was said (the recognised text) with the reference line, word by word, ignoring
 * case and punctuation: the words of the reference found in order in what was said.
 */
public class FollowReadUtils {
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+");
    private static final int COLOR_RIGHT = 0xff2e8b3a;
    private static final int COLOR_WRONG = 0xffd03030;

    /** Score 0..100: the share of reference words said, in order. */
    public static int markReadScores(String spoken, String reference) {
        List<String> ref = words(reference, null);
        if (ref.isEmpty()) {
            return 0;
        }
        boolean[] said = matched(words(spoken, null), ref);
        int n = 0;
        for (boolean b : said) {
            if (b) {
                n++;
            }
        }
        return Math.round(n * 100f / ref.size());
    }

    /** Shows the reference with each word coloured by whether it was said. */
    public static void populateTranslateReads(TextView view, String spoken, String reference) {
        if (view == null || reference == null) {
            return;
        }
        List<int[]> spans = new ArrayList<int[]>();
        List<String> ref = words(reference, spans);
        boolean[] said = matched(words(spoken, null), ref);
        SpannableStringBuilder sb = new SpannableStringBuilder(reference);
        for (int i = 0; i < ref.size(); i++) {
            sb.setSpan(new ForegroundColorSpan(said[i] ? COLOR_RIGHT : COLOR_WRONG),
                    spans.get(i)[0], spans.get(i)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(sb);
        view.setVisibility(View.VISIBLE);
    }

    private static List<String> words(String text, List<int[]> spans) {
        List<String> list = new ArrayList<String>();
        if (text == null) {
            return list;
        }
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            list.add(m.group().toLowerCase(Locale.US));
            if (spans != null) {
                spans.add(new int[]{m.start(), m.end()});
            }
        }
        return list;
    }

    /** Marks the reference words on a longest common subsequence with the spoken words. */
    private static boolean[] matched(List<String> spoken, List<String> ref) {
        int[][] lcs = new int[ref.size() + 1][spoken.size() + 1];
        for (int i = ref.size() - 1; i >= 0; i--) {
            for (int j = spoken.size() - 1; j >= 0; j--) {
                lcs[i][j] = ref.get(i).equals(spoken.get(j)) ? lcs[i + 1][j + 1] + 1
                        : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        boolean[] said = new boolean[ref.size()];
        int i = 0;
        int j = 0;
        while (i < ref.size() && j < spoken.size()) {
            if (ref.get(i).equals(spoken.get(j))) {
                said[i] = true;
                i++;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return said;
    }
}

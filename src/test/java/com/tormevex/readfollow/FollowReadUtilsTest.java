/*
 * Robolectric tests of FollowReadUtils. markReadScores turns a spoken text and a reference
 * sentence into a percentage of the reference words said, ignoring case and punctuation.
 * populateTranslateReads shows the reference sentence in a TextView, with separate colour spans
 * for the words said and the words missed.
 */
package com.tormevex.readfollow;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class FollowReadUtilsTest {

    @Test
    public void scoresTheShareOfReferenceWordsSaidInOrder() {
        // All four reference words are said, so the score is 100.
        assertEquals(100, FollowReadUtils.markReadScores("good morning miss white", "Good morning, Miss White!"));
        // One of two reference words is said, so the score is 50.
        assertEquals(50, FollowReadUtils.markReadScores("good", "Good morning!"));
        assertEquals(75, FollowReadUtils.markReadScores("I'm fine thank", "I'm fine, thank you."));
        // extra words don't count against, a word out of order counts once
        assertEquals(100, FollowReadUtils.markReadScores("er hello hello tom", "Hello, Tom."));
        // Only one of the two words keeps its order, so one of two gives 50.
        assertEquals(50, FollowReadUtils.markReadScores("tom hello", "Hello, Tom."));
        // A null spoken text and an empty reference both score 0 instead of throwing.
        assertEquals(0, FollowReadUtils.markReadScores(null, "Hello"));
        assertEquals(0, FollowReadUtils.markReadScores("hello", ""));
    }

    @Test
    public void colouresTheWordsSaidApartFromTheOnesMissed() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        FollowReadUtils.populateTranslateReads(view, "good", "Good morning!");
        Spanned text = (Spanned) view.getText();
        assertEquals("Good morning!", text.toString());
        // Span range 0 to 4 covers "Good" and range 5 to 12 covers "morning", leaving out the "!".
        ForegroundColorSpan[] good = text.getSpans(0, 4, ForegroundColorSpan.class);
        ForegroundColorSpan[] morning = text.getSpans(5, 12, ForegroundColorSpan.class);
        assertEquals(1, good.length);
        assertEquals(1, morning.length);
        // Only a difference between the two colours is required, not particular colour values.
        assertNotEquals(good[0].getForegroundColor(), morning[0].getForegroundColor());
    }
}

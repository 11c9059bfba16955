package com.tormevex.base;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's plain screens.
 */
public class ETActivity extends Activity {

    /** The title bar's back button (android:onClick). */
    public void loginBack(View view) {
        finish();
    }

    public String getStatType() {
        return "";
    }

    public String getStatValue() {
        return "";
    }
}

package com.tormevex.rtranslate;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * A page that may take the back key for itself before the hosting screen does.
 */
public class TranslateFragment extends Fragment {

    /** False consumes the key; true, the default, lets the host handle it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}

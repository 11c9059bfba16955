package com.tormevex.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of screens that host support fragments and handle back themselves.
 */
public class ETNoBackFragmentActivity extends FragmentActivity {
}

package com.tormevex.diandu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormevex.base.ETNoBackFragmentActivity;
import com.tormevex.xiaoxue.R;

/**
 * The click-read textbook list (home page 1) as a screen of its own.
 */
public class XiaoxueJiaoCaiClickReadActivity extends ETNoBackFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_fragment_activity);
        ((TextView) findViewById(R.id.diandu_title)).setText("点读教材");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.diandu_container, new XiaoxueJiaoCaiClickReadFragment()).commit();
        }
    }

    /** The title bar's back button (android:onClick). */
    public void loginBack(View view) {
        finish();
    }
}

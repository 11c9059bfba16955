/*
 * Ties two checkboxes to boolean preference keys in SuperDataMan. bind starts each box from the
 * stored value, which is false when the key is absent, and writes each toggle back at once.
 */
package com.tormevex.xiaoxue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.SuperDataMan;

/**
 * Settings: keep playing after the home screen is left, and download over mobile data.
 */
public class SettingActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_setting);
        bind((CheckBox) findViewById(R.id.home_setting_play_bg), SuperDataMan.SETTING_PLAY_BACKGROUND);
        bind((CheckBox) findViewById(R.id.home_setting_2g), SuperDataMan.SETTING_2G);
    }

    private void bind(CheckBox box, final String key) {
        // The stored state is applied before the listener is attached, so loading it does not
        // trigger a save of the same value.
        box.setChecked(SuperDataMan.getPref(key, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SuperDataMan.savePref(key, isChecked);
            }
        });
    }
}

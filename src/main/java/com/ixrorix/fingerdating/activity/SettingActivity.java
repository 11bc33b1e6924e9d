/*
 * Settings screen whose modify button opens ModfiyActivity; the checkbox is wired to
 * onCheckedChanged, which has no body.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrorix.fingerdating.R;
import com.quanenix.lib.activity.BaseActivity;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState, String from) {
        setContentView(R.layout.setting_activity);
    }

    @Override
    public void findView() {
        ((CheckBox) findViewById(R.id.open_cb)).setOnCheckedChangeListener(this);
        // The listener is this activity; onClick sends the modify button to ModfiyActivity.
        findViewById(R.id.modfiy_btn).setOnClickListener(this);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // Only the modify button's id is handled; any other view id falls through the switch.
        switch (v.getId()) {
            case R.id.modfiy_btn: {
                startIntent(ModfiyActivity.class);
            }
            break;
        }
    }
}

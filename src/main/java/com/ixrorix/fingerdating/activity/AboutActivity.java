/*
 * Shows the app's about screen, filling its version text from a string resource formatted with the
 * installed version name and rendered as HTML; findView must bind the text view before initialize
 * writes to it.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.utils.AppUtil;

public class AboutActivity extends BaseActivity {

    private TextView mVersionTv;

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.about_activity);
    }

    @Override
    public void findView() {
        mVersionTv = (TextView) findViewById(R.id.version_tv);
    }

    @Override
    public void initialize() {
        mVersionTv.setText(Html.fromHtml(getString(R.string.version_info, AppUtil.getVersionName(this))));
    }
}

package com.quanenix.lib.activity;

/**
 * Base screen: onCreate runs onCreate(Bundle, tag), findView() and initialize() in that order, the
 * tag being the screen's simple class name. While alive it takes the app's broadcasts. It is the
 * same screen as BaseFragmentActivity, which the support fragments need.
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}

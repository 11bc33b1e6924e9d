/*
 * Hosts four tab fragments, switched by a radio group. A checked button leads to replaceView,
 * which hides the current fragment, adds the chosen one the first time, and shows it in one
 * transaction. replaceView also checks the matching button, so taps and calls from code stay in
 * step. Initialization selects the dating tab, listens for connectivity changes and checks for an
 * update, using a Version from the launch intent or fetching one through VersionBiz. Back must be
 * pressed twice within three seconds to finish.
 */
package com.ixrorix.fingerdating.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.fragment.DatingFragment;
import com.ixrorix.fingerdating.activity.fragment.ManageFragment;
import com.ixrorix.fingerdating.activity.fragment.SpitslotFragment;
import com.ixrorix.fingerdating.activity.fragment.UserFragment;
import com.ixrorix.fingerdating.bean.Version;
import com.ixrorix.fingerdating.biz.VersionBiz;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.utils.UpdateManager;

public class MainActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, OnHttpParseListener {
	/**
	 * Tab indexes taken by replaceView; onCheckedChanged maps radio button ids onto them.
	 */
	public static final int TAB_DATING = 0;
	public static final int TAB_CONFIDE = 1;
	public static final int TAB_MANAGE = 2;
	public static final int TAB_USER = 3;
	private RadioGroup mRadioGroup;
	private RadioButton mDatingRb;
	private RadioButton mConfideRb;
	private RadioButton mManageRb;
	private RadioButton mUserRb;
	private DatingFragment mDatingFragment;
	private SpitslotFragment mConfideFragment;
	private ManageFragment mManageFragment;
	private UserFragment mUserFragment;
	private Fragment mFragment = null;
	/**
	 * Non-null only while replaceView is building a transaction, so it also blocks re-entry.
	 */
	private FragmentTransaction mTransaction;
	private NetWorkReceiver mNetWorkStateReceiver;
	private VersionBiz mVersionBiz;

	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.main_activity);
	}

	@Override
	public void findView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		mDatingRb = (RadioButton) findViewById(R.id.dating_rb);
		// The group listener is already set, so this check can reach replaceView for the dating
		// tab.
		mDatingRb.setChecked(true);
		mConfideRb = (RadioButton) findViewById(R.id.confide_rb);
		mManageRb = (RadioButton) findViewById(R.id.manager_rb);
		mUserRb = (RadioButton) findViewById(R.id.user_rb);
	}

	@Override
	public void initialize() {
		DaoSharedPreferences.getInstance().setIsFirstOpen(false);
		// If the dating fragment is already shown, this only hides and re-shows it; no second
		// instance is added.
		replaceView(TAB_DATING);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetWorkStateReceiver = new NetWorkReceiver();
		// Unregistered in onDestroy.
		registerReceiver(mNetWorkStateReceiver, filter);
		checkVersion();
	}

	public void checkVersion() {
		Bundle extras = getIntent().getExtras();
		// A Version in the launch intent skips the network request; the codes 1, 1 are not read by
		// onResponse.
		if (extras != null && extras.containsKey("extra:version")) {
			Version version = extras.getParcelable("extra:version");
			onResponse(version, 1, 1);
		} else {
			// VersionBiz is created once and reused on later calls.
			if (mVersionBiz == null) {
				mVersionBiz = new VersionBiz();
				mVersionBiz.setListener(this);
			}
			mVersionBiz.getVersion();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.dating_rb:
			replaceView(TAB_DATING);
			break;
		case R.id.confide_rb:
			replaceView(TAB_CONFIDE);
			break;
		case R.id.manager_rb:
			replaceView(TAB_MANAGE);
			break;
		case R.id.user_rb:
			replaceView(TAB_USER);
			break;
		}
	}

	/**
	 * Example: a call from code with TAB_MANAGE while dating is shown hides the dating fragment,
	 * adds a ManageFragment on first use only, and shows it. Checking the manage button fires
	 * onCheckedChanged, which calls back in here. synchronized is reentrant on the same thread and
	 * mTransaction is still non-null, so that nested call does nothing.
	 */
	public synchronized void replaceView(int currItem) {
		if (mTransaction == null) {
			mTransaction = getSupportFragmentManager().beginTransaction();
			if (mFragment != null) {
				mTransaction.hide(mFragment);
			}
			switch (currItem) {
			case TAB_DATING:
				mDatingRb.setChecked(true);
				if (mDatingFragment == null) {
					mDatingFragment = new DatingFragment();
					mTransaction.add(R.id.frameLayout, mDatingFragment);
				}
				mFragment = mDatingFragment;
				break;
			case TAB_CONFIDE:
				mConfideRb.setChecked(true);
				if (mConfideFragment == null) {
					mConfideFragment = new SpitslotFragment();
					mTransaction.add(R.id.frameLayout, mConfideFragment);
				}
				mFragment = mConfideFragment;
				break;
			case TAB_MANAGE:
				mManageRb.setChecked(true);
				if (mManageFragment == null) {
					mManageFragment = new ManageFragment();
					mTransaction.add(R.id.frameLayout, mManageFragment);
				}
				mFragment = mManageFragment;
				break;
			case TAB_USER:
				mUserRb.setChecked(true);
				if (mUserFragment == null) {
					mUserFragment = new UserFragment();
					mTransaction.add(R.id.frameLayout, mUserFragment);
				}
				mFragment = mUserFragment;
				break;
			default:
				break;
			}
			mTransaction.show(mFragment);
			mTransaction.commit();
			mTransaction = null;
		}
	}

	/**
	 * True for three seconds after the first back press.
	 */
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: back at 0 s shows the toast and back at 2 s finishes. A press at 4 s shows
			// the toast again, because onFinish reset the flag at 3 s.
			if (!isExit) {
				ToastUtil.show(this, getString(R.string.sys_exit));
				isExit = true;
				new CountDownTimer(3000L, 1 * 1000) {
					@Override
					public void onTick(long arg0) {
					}

					@Override
					public void onFinish() {
						isExit = false;
					}
				}.start();
			} else {
				finish();
			}
			// Back is always consumed, so the default back handling never runs; other keys return
			// false.
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetWorkStateReceiver);
	}

	public class NetWorkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// devices without a mobile or wifi radio return null here
			boolean mobileConnected = mobile != null && mobile.isConnected();
			boolean wifiConnected = wifi != null && wifi.isConnected();
			// Only when both networks are down or absent does it take the first branch.
			if (!mobileConnected && !wifiConnected) {
				sendBroadcast(3);
			} else {
				sendBroadcast(2);
			}
		}
	}

	@Override
	public void onResponse(Object response, int responseCode, int requestCode) {
		// Only Version responses are used, and the codes are ignored.
		if (response instanceof Version) {
			Version version = (Version) response;
			UpdateManager manager = new UpdateManager<>(this,
					version.covert());
			if (manager.checkNeedUpdate()) {
				manager.showRemindDialog(false);
			}
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
	}
}

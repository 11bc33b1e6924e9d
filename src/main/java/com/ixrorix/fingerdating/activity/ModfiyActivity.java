/*
 * Password change form. A tap on next validates the three fields in order: current password not
 * blank, new password not blank, and confirmation equal to the new password. Each failed check
 * shows its own toast and stops. A passing form is sent through UserBiz, which reports back to
 * onResponse or onFailure on this activity.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.ClearEditText;

public class ModfiyActivity extends BaseActivity implements OnHttpParseListener, View.OnClickListener {
	private ClearEditText mCurrPswEt;
	private ClearEditText mNewPswEt;
	private ClearEditText mNewPswConfirmEt;
	
	private UserBiz mUserBiz;
	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.modfiy_activity);
	}

	@Override
	public void findView() {
		mCurrPswEt = (ClearEditText) findViewById(R.id.curr_psw_et);
		mNewPswEt = (ClearEditText) findViewById(R.id.new_psw_et);
		mNewPswConfirmEt = (ClearEditText) findViewById(R.id.new_psw_confirm_et);
		findViewById(R.id.next_tv).setOnClickListener(this);
	}

	@Override
	public void initialize() {
		mUserBiz = new UserBiz();
		mUserBiz.setLoadingActivity(this.getClass());
		mUserBiz.setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_tv:
			String currPsw = mCurrPswEt.getText().toString().trim();
			String newPsw = mNewPswEt.getText().toString().trim();
			String newPswConfirm = mNewPswConfirmEt.getText().toString().trim();
			if(TextUtils.isEmpty(currPsw)) {
				ToastUtil.show(this, R.string.modfiy_hint_psw);
				return;
			}
			if(TextUtils.isEmpty(newPsw)){
				ToastUtil.show(this, R.string.modfiy_hint_new_psw);
				return;
			}
			if(TextUtils.isEmpty(currPsw) || !newPsw.equals(newPswConfirm)) {
				ToastUtil.show(this, R.string.modfiy_right_new_psw_confirm2);
				return;
			}
			// The new password is passed first and the current one second.
			mUserBiz.modifyPassword(newPsw, currPsw);
			break;
		}
		
	}

	@Override
	public void onResponse(Object response, int responseCode, int requestCode) {
		if(response instanceof String) {
			// Any String response counts as success. The stored password is the new-password
			// field's trimmed text as it is when the response arrives.
			DaoSharedPreferences.getInstance().setLoginPwd(mNewPswEt.getText().toString().trim());
			ToastUtil.show(this, R.string.modfiy_psw_succ);
			finish();
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		// Shows the failure message and stays on the form so the user can retry.
		ToastUtil.show(this, msg);
	}

}

/*
 * Shows three entries that open the screens for the user's own activities, the ones they joined
 * and the ones they were invited to. Each click first checks login, and a logged-out user is sent
 * to LoginActivity whichever entry was tapped.
 */
package com.ixrorix.fingerdating.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.ManageForInviteActivity;
import com.ixrorix.fingerdating.activity.ManageForJoinActivity;
import com.ixrorix.fingerdating.activity.ManageForMeActivity;
import com.ixrorix.fingerdating.app.App;
import com.quanenix.lib.activity.BaseFragment;

public class ManageFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
		return inflater.inflate(R.layout.main_manage_fragment, container, false);
	}

	@Override
	public void findView() {
		findViewById(R.id.me_ll).setOnClickListener(this);
		findViewById(R.id.join_ll).setOnClickListener(this);
		findViewById(R.id.invite_ll).setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here; the screen has only fixed navigation entries.
	 */
	@Override
	public void initialize() {

	}

	@Override
	public void onClick(View view) {
		// The login check comes before the switch, so none of the three screens can be opened
		// while logged out.
		if (!App.getInstance().isLogined()) {
			startIntent(LoginActivity.class);
		} else {
			switch (view.getId()) {
				case R.id.me_ll:
					startIntent(ManageForMeActivity.class);
					break;
				case R.id.join_ll:
					startIntent(ManageForJoinActivity.class);
					break;
				case R.id.invite_ll:
					startIntent(ManageForInviteActivity.class);
					break;
			}
		}
	}
}

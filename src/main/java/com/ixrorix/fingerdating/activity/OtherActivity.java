/*
 * Shows another user's profile: a header with avatar, name, intro, follow and fan counts and hobby
 * checkboxes, above an expandable list of the activities they created and joined. initialize
 * renders the User passed in the Intent at once by calling onResponse directly, then asks UserBiz
 * for fresh data. The same onResponse handles both the User result and the String result of follow
 * or unfollow. The follow button updates the flag, fan count and button look before the request is
 * sent.
 */
package com.ixrorix.fingerdating.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.OtherAdapter;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.ActiveGroup;
import com.ixrorix.fingerdating.bean.Hobby;
import com.ixrorix.fingerdating.bean.HobbyType;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.utils.YesUtil;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OtherActivity extends BaseActivity implements OnHttpParseListener, View.OnClickListener, ExpandableListView.OnChildClickListener {
	private ImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mIntroTv;
	private TextView mAttTv;
	private TextView mFansTv;
	private TextView mAttBtn;

	private CheckBox mEatCb;
	private CheckBox mDrinkCb;
	private CheckBox mPlayCb;
	private CheckBox mHappyCb;
	private CheckBox mBuyCb;

	private ExpandableListView mListLv;
	private DisplayImageOptions mDisplayImageOptions;
	
	private User mUser;
	
	private OtherAdapter mAdapter;
	
	private UserBiz mUserBiz;
	
	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.other_activity);
	}

	@Override
	public void findView() {
		mListLv = (ExpandableListView) findViewById(R.id.list_lv);
		// Consuming group clicks stops groups from collapsing; onResponse expands them all.
		mListLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mListLv.setOnChildClickListener(this);
		// The header is added before setAdapter, which older platform versions require.
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.other_header, null);
		mListLv.addHeaderView(viewHeader);
		mAdapter = new OtherAdapter(this);
		mListLv.setAdapter(mAdapter);
		
		mAvatarIv = (ImageView) viewHeader.findViewById(R.id.avatar_iv);
		mNameTv = (TextView) viewHeader.findViewById(R.id.name_tv);
		mIntroTv = (TextView) viewHeader.findViewById(R.id.intro_tv);
		mAttTv = (TextView) viewHeader.findViewById(R.id.att_tv);
		mAttTv.setOnClickListener(this);
		mFansTv = (TextView) viewHeader.findViewById(R.id.fans_tv);
		mFansTv.setOnClickListener(this);
		mEatCb = (CheckBox) viewHeader.findViewById(R.id.eat_cb);
		mDrinkCb = (CheckBox) viewHeader.findViewById(R.id.drink_cb);
		mPlayCb = (CheckBox) viewHeader.findViewById(R.id.play_cb);
		mHappyCb = (CheckBox) viewHeader.findViewById(R.id.happy_cb);
		mBuyCb = (CheckBox) viewHeader.findViewById(R.id.buy_cb);
		mAttBtn = (TextView) findViewById(R.id.att_btn);
		// Stays hidden until a User with a non-empty attention_flag is rendered; it is never
		// hidden again afterwards.
		mAttBtn.setVisibility(View.GONE);
		mAttBtn.setOnClickListener(this);
	}

	@Override
	public void initialize() {
		mUser = getIntent().getParcelableExtra("extra:user");
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.default_avatar_ic) //加载图片时的图片
		.showImageOnFail(R.mipmap.default_avatar_ic) //加载失败图片
		.showImageForEmptyUri(R.mipmap.default_avatar_ic) //加载空图片
		.displayer(new RoundedBitmapDisplayer(10)) //设置成圆角图片
		.build(); //创建配置过得DisplayImageOption对象
		// Response and request codes are ignored by onResponse. The Intent must carry a User,
		// since its user_id is read next.
		onResponse(mUser, 1, 1);
		
		mUserBiz = new UserBiz();
		mUserBiz.setLoadingActivity(this.getClass());
		mUserBiz.setListener(this);
		mUserBiz.getOtherUserInfo(mUser.user_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.att_tv:
		{
			Bundle bundle = new Bundle();
			bundle.putString("extra:user", mUser.user_id);
			// The same screen opens in mode 3 from the att count and mode 4 from the fans count.
			bundle.putInt("extra:from_active_crteate", 3);
			startIntent(CircleActivity.class, bundle);
		}
			break;
		case R.id.fans_tv:
		{
			Bundle bundle = new Bundle();
			bundle.putString("extra:user", mUser.user_id);
			bundle.putInt("extra:from_active_crteate", 4);
			startIntent(CircleActivity.class, bundle);
		}
			break;
		case R.id.att_btn:
			// Logged-out users are sent to login and nothing changes.
			if(!App.getInstance().isLogined()){
				startIntent(LoginActivity.class);
				return;
			}
			// Not-yes branch: sets the flag to "0" and raises the fan count by one ("5" becomes
			// "6", an empty count becomes "1"). It then redraws the button from the new flag and
			// sends att with "0".
			if(!YesUtil.isYes(mUser.attention_flag)) {
				mUser.attention_flag = "0";
				int att = TextUtils.isEmpty(mUser.fans) ? 0 : Integer.valueOf(mUser.fans);
				att++;
				mUser.fans = String.valueOf(att);
				mFansTv.setText(getString(R.string.user_info_fans, mUser.fans));
				changeAttState();
				mUserBiz.att(mUser.user_id, "0");
			} else {
				// Yes branch: asks for confirmation first. On yes, it sets the flag to "1" and
				// lowers the fan count, clamped at zero ("0" stays "0"), then sends att with "1".
				new AlertDialog.Builder(this).setMessage(R.string.cancel_att_remind)
				.setNeutralButton(R.string.no, null)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUser.attention_flag = "1";
						int att = TextUtils.isEmpty(mUser.fans) ? 0 : Integer.valueOf(mUser.fans);
						att--;
						if(att < 0) {
							att = 0;
						}
						mUser.fans = String.valueOf(att);
						mFansTv.setText(getString(R.string.user_info_fans, mUser.fans));
						changeAttState();
						mUserBiz.att(mUser.user_id, "1");
					}
				}).show();
			}
			break;
		}
	}

	@Override
	public void onResponse(Object response, int responseCode, int requestCode) {
		if(response instanceof User) {
			// mUser is replaced, so later clicks use the server's values.
			mUser = (User) response;
			ImageLoader.getInstance().displayImage(mUser.avatar, mAvatarIv, mDisplayImageOptions);
			mNameTv.setText(mUser.realname);
			mIntroTv.setText(TextUtils.isEmpty(mUser.intro)?getString(R.string.user_info_sign):mUser.intro);
			mAttTv.setText(getString(R.string.user_info_att, TextUtils.isEmpty(mUser.attention)?"0":mUser.attention));
			mFansTv.setText(getString(R.string.user_info_fans, TextUtils.isEmpty(mUser.fans)?"0":mUser.fans));
			if(!TextUtils.isEmpty(mUser.attention_flag)) {
				mAttBtn.setVisibility(View.VISIBLE);
				changeAttState();
			}
			if(!CollectionUtil.isEmpty(mUser.hobby)) {
				for(Hobby hobby : mUser.hobby){
					// Only hobbies present in the list set their checkbox; the other boxes keep
					// their current state.
					switch (HobbyType.equal(hobby.hobby_code)) {
					case EAT:
						mEatCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
						break;
					case DRINK:
						mDrinkCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
						break;
					case PLAY:
						mPlayCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
						break;
					case HAPPY:
						mHappyCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
						break;
					case BUY:
						mBuyCb.setChecked(YesUtil.isYes(hobby.hobby_flag));
						break;
					}
				}
			}
			// Always exactly two groups, in this order: created activities, then joined
			// activities.
			List<ActiveGroup> list = new ArrayList<ActiveGroup>();
			ActiveGroup group = new ActiveGroup();
			group.name = getString(R.string.other_create_active);
			group.activeList = mUser.create_active;
			ActiveGroup group2 = new ActiveGroup();
			group2.name = getString(R.string.manage_join);
			group2.activeList = mUser.join_active;
			list.add(group);
			list.add(group2);
			mAdapter.setDataSource(list);
			mListLv.setAdapter(mAdapter);
			// Groups can't be toggled by tapping, so every group is expanded after each rebind.
			for(int i = 0;i<mAdapter.getGroupCount();i++) {
				mListLv.expandGroup(i);
			}
		} else if (response instanceof String) {
			// the server took the follow or unfollow: the user tab refreshes its counts
			sendBroadcast(4);
		}
	}
	
	private void changeAttState() {
		// Reads only attention_flag: yes shows the cancel text on gray, anything else shows the
		// follow text on blue.
		if(YesUtil.isYes(mUser.attention_flag)) {
			mAttBtn.setText(getString(R.string.cancel_att));
			mAttBtn.setBackgroundResource(R.drawable.gray_btn);
		} else {
			mAttBtn.setText(getString(R.string.att));
			mAttBtn.setBackgroundResource(R.drawable.blue_btn);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		ToastUtil.show(this, msg);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Each child is an Active, passed to the detail screen as "extra:active"; returning true
		// marks the click handled.
		Active active = (Active) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		Bundle bundle = new Bundle();
		bundle.putParcelable("extra:active", active);
		startIntent(ActiveDetailActivity.class, bundle);
		return true;
	}
	
}

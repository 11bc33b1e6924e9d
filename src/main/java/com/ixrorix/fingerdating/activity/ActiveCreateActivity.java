/*
 * Builds the form for creating an activity event, keeping every entered value in one static draft
 * Active that outlives the screen. Pickers, the map screen, the invitee screen and the crop flow
 * each write their result into that draft, and six fixed image slots mirror its imgs list as
 * filled slots followed by one visible add slot. The confirm button validates the draft in a fixed
 * order, uploads images first when they have no thumbnail, and only then calls
 * ActiveBiz.createActive. Both business objects report to the same onResponse and onFailure, so
 * onResponse tells the two replies apart by the type of the response object.
 */
package com.ixrorix.fingerdating.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.adapter.ActiveCreateAdapter;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Address;
import com.ixrorix.fingerdating.bean.Img;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.ixrorix.fingerdating.biz.UploadBiz;
import com.ixrorix.fingerdating.common.ImageSelectCommon;
import com.ixrorix.fingerdating.constants.AppConfig;
import com.ixrorix.fingerdating.widget.slidedatetimepicker.SlideDateTimeListener;
import com.ixrorix.fingerdating.widget.slidedatetimepicker.SlideDateTimePicker;
import com.quanenix.lib.activity.BaseFragmentActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.MeasureUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActiveCreateActivity extends BaseFragmentActivity implements View.OnClickListener, OnHttpParseListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shared formatter for the three time labels; times themselves are kept in the draft as
     * epoch-millisecond strings and formatted only for display.
     */
    private static final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Static, so the draft survives closing and reopening this screen in the same process; it is
     * replaced with a fresh Active only after a successful create or when the user discards on
     * exit.
     */
    private static Active mActive = new Active();
    private EditText mNameEt;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mJoinEndTimeTv;
    private TextView mAddressTv;
    private EditText mContentEt;
    private CheckBox mOpenCb;
    private GridView mInviteGv;
    private EditText mPersonNumEt;
    private ActiveCreateAdapter mAdapter;
    private ActiveBiz mDatingBiz;
    private TextView mProtocolTv;

    /**
     * View id of the time row that opened the shared picker, read by the listener to decide which
     * draft field receives the chosen date.
     */
    private int mDateSelectedView;
    private ImageSelectCommon mImageSelectCommon;
    /**
     * Index of the image slot the user last tapped, starting at -1; updateImg inserts the cropped
     * image at this index.
     */
    private int mSelectImgPosition = -1;
    private UploadBiz mUploadBiz;
    /**
     * The six image slot views in display order; a slot's index here equals the index of its image
     * in mActive.imgs.
     */
    private List<View> mImgViewList = new ArrayList<>();
    private SlideDateTimePicker mDateTimePicKDialog;
    /**
     * One listener serves all three time rows because a single picker dialog is shared.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // For example, tapping the end-time row sets mDateSelectedView to R.id.end_time_ll, so
            // the chosen date's milliseconds go into end_time and the end label shows it
            // formatted.
            switch (mDateSelectedView) {
                case R.id.start_time_ll:
                    mActive.start_time = date.getTime() + "";
                    mStartTimeTv.setText(mFormatter.format(date));
                    break;
                case R.id.end_time_ll:
                    mActive.end_time = date.getTime() + "";
                    mEndTimeTv.setText(mFormatter.format(date));
                    break;
                case R.id.join_end_time_ll:
                    mActive.close_time = date.getTime() + "";
                    mJoinEndTimeTv.setText(mFormatter.format(date));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDateTimeCancel() {
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.active_create_activity);
    }


    @Override
    public void findView() {
        // Slots are added in order so their list positions 0 to 5 match the image indexes used
        // everywhere else.
        mImgViewList.add(findViewById(R.id.img_1));
        mImgViewList.add(findViewById(R.id.img_2));
        mImgViewList.add(findViewById(R.id.img_3));
        mImgViewList.add(findViewById(R.id.img_4));
        mImgViewList.add(findViewById(R.id.img_5));
        mImgViewList.add(findViewById(R.id.img_6));
        mNameEt = (EditText) findViewById(R.id.name_et);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_tv);
        mEndTimeTv = (TextView) findViewById(R.id.end_time_tv);
        mJoinEndTimeTv = (TextView) findViewById(R.id.join_end_time_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mOpenCb = (CheckBox) findViewById(R.id.open_cb);
        mOpenCb.setOnCheckedChangeListener(this);
        mPersonNumEt = (EditText) findViewById(R.id.person_num_et);
        mProtocolTv = (TextView) findViewById(R.id.protocol_tv);
        mProtocolTv.setText(Html.fromHtml(getString(R.string.protocol_agree)));
        mProtocolTv.setOnClickListener(this);
        findViewById(R.id.join_end_time_ll).setOnClickListener(this);
        findViewById(R.id.end_time_ll).setOnClickListener(this);
        findViewById(R.id.start_time_ll).setOnClickListener(this);
        findViewById(R.id.address_ll).setOnClickListener(this);
        mInviteGv = (GridView) findViewById(R.id.invite_gv);
        // Fixed at eight columns for the invitee grid, whose height is later recomputed with
        // MeasureUtil after data changes.
        mInviteGv.setNumColumns(8);
        mAdapter = new ActiveCreateAdapter(ActiveCreateActivity.this);
        mInviteGv.setAdapter(mAdapter);
        mInviteGv.setOnItemClickListener(ActiveCreateActivity.this);
        findViewById(R.id.yes_btn).setOnClickListener(this);
    }


    @Override
    public void initialize() {
        mDatingBiz = new ActiveBiz();
        mDatingBiz.setListener(this);
        mDatingBiz.setLoadingActivity(getClass());
        // Built only once so a repeated initialize call reuses the same picker and its listener.
        if (mDateTimePicKDialog == null) {
            mDateTimePicKDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(listener)
                    .setIs24HourTime(true).setInitialDate(new Date()).build();
        }
        initActiveView();
    }

    /**
     * Wires the image slots and refills every view from the static draft, so a draft kept from an
     * earlier visit reappears as it was left.
     */
    private void initActiveView() {
        // Guarantees imgs is non-null before the slot handlers and updateImg index into it.
        if (mActive.imgs == null) {
            mActive.imgs = new ArrayList<>();
        }
        for (int i = 0; i < mImgViewList.size(); i++) {
            View v = mImgViewList.get(i);
            View delView = v.findViewById(R.id.del_iv);
            // The slot index is stored as a tag on both the slot and its delete icon so the shared
            // click handlers can recover which slot was touched.
            v.setTag(i);
            delView.setTag(i);
            // Slot 0 always starts as the visible add slot with no delete icon; later slots are
            // revealed only as images fill earlier ones.
            if (i == 0) {
                v.setVisibility(View.VISIBLE);
                delView.setVisibility(View.GONE);
            }
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mImageSelectCommon == null) {
                        mImageSelectCommon = new ImageSelectCommon();
                    }
                    // Remember the target slot before opening the chooser, because the picked
                    // image returns later through onActivityResult.
                    mSelectImgPosition = (int) v.getTag();
                    mImageSelectCommon.showDialog(ActiveCreateActivity.this);
                }
            });
            // Deleting shifts later images one slot forward; for example, with three images,
            // deleting index 1 leaves two, slot 1 shows the old third image, slot 2 becomes the
            // add slot and slot 3 is hidden.
            delView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Removing from the list first lets the loop below compare each slot index
                    // with the new size.
                    mActive.imgs.remove(position);
                    // Shift the remaining images forward and reset the first free slot to the add button
                    for (int i = position; i < mImgViewList.size(); i++) {
                        ImageView imgView = (ImageView) mImgViewList.get(i).findViewById(R.id.img_iv);
                        if (i < mActive.imgs.size()) {
                            ImageLoader.getInstance().displayImage("file://" + mActive.imgs.get(i).img, imgView);
                        } else {
                            mImgViewList.get(i).findViewById(R.id.del_iv).setVisibility(View.GONE);
                            imgView.setImageResource(R.drawable.active_create_add_ic);
                            // The slot after the new add slot is hidden so only one empty slot
                            // stays visible; the last slot has no successor to hide.
                            if (i != mImgViewList.size() - 1) {
                                mImgViewList.get(i + 1).setVisibility(View.GONE);
                            }
                            break;
                        }
                    }

                }
            });
        }
        // Each field is restored only when the draft holds a value, leaving the layout's hints in
        // place otherwise.
        if (!TextUtils.isEmpty(mActive.active_name)) {
            mNameEt.setText(mActive.active_name);
        }
        // Stored times are epoch-millisecond strings, so they are parsed back to long before
        // formatting.
        if (!TextUtils.isEmpty(mActive.start_time))
            mStartTimeTv.setText(mFormatter.format(new Date(Long.valueOf(mActive.start_time))));
        if (!TextUtils.isEmpty(mActive.end_time))
            mEndTimeTv.setText(mFormatter.format(new Date(Long.valueOf(mActive.end_time))));
        if (!TextUtils.isEmpty(mActive.close_time))
            mJoinEndTimeTv.setText(mFormatter.format(new Date(Long.valueOf(mActive.close_time))));

        if (!TextUtils.isEmpty(mActive.active_place))
            mAddressTv.setText(mActive.active_place);
        if (!TextUtils.isEmpty(mActive.introduce))
            mContentEt.setText(mActive.introduce);
        // Replays the same slot logic as updateImg for each stored image; with two images, slots 0
        // and 1 get delete icons and show their files, and slot 2 becomes the visible add slot.
        if (!CollectionUtil.isEmpty(mActive.imgs)) {
            for (int i = 0; i < mActive.imgs.size(); i++) {
                mSelectImgPosition = i;
                if (mSelectImgPosition < mImgViewList.size() - 1) {
                    mImgViewList.get(mSelectImgPosition + 1).setVisibility(View.VISIBLE);

                    mImgViewList.get(mSelectImgPosition).findViewById(R.id.del_iv).setVisibility(View.VISIBLE);
                    mImgViewList.get(mSelectImgPosition + 1).findViewById(R.id.del_iv).setVisibility(View.GONE);
                } else if (mSelectImgPosition == mImgViewList.size() - 1) {
                    mImgViewList.get(mSelectImgPosition).findViewById(R.id.del_iv).setVisibility(View.VISIBLE);
                }
                ImageView imgView = (ImageView) mImgViewList.get(mSelectImgPosition).findViewById(R.id.img_iv);
                ImageLoader.getInstance().displayImage("file://" + mActive.imgs.get(i).img, imgView);
            }
        }
        // Restores the typed capacity value as stored, as exitRemind writes it back into the
        // draft.
        if (!TextUtils.isEmpty(mActive.max_register))
            mPersonNumEt.setText(mActive.max_register);
        // Checking the box also runs onCheckedChanged with true, switching the adapter to invite
        // mode before the invitees are shown.
        if (!CollectionUtil.isEmpty(mActive.invites)) {
            mOpenCb.setChecked(true);
            mAdapter.setDataSource(mActive.invites);
            MeasureUtil.measureView(mInviteGv);
        }
    }

    /**
     * Handles the confirm button, the protocol link, the three time rows and the address row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks stop at the first failure and show its hint, in this order: name, the three
            // times, time ordering, description, place, then capacity.
            case R.id.yes_btn:
                mActive.active_name = mNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(mActive.active_name)) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_name_hint);
                    return;
                }
                if (TextUtils.isEmpty(mActive.start_time)) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_start_time_hint);
                    return;
                }
                if (TextUtils.isEmpty(mActive.end_time)) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_end_time_hint);
                    return;
                }
                if (TextUtils.isEmpty(mActive.close_time)) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_join_end_right_hint);
                    return;
                }
                // Start must not be in the past, end must not precede start, and the sign-up close
                // time must not be after the end; equal times pass each check.
                long currTime = new Date().getTime();
                long lStarTime = Long.valueOf(mActive.start_time);
                long lEndTime = Long.valueOf(mActive.end_time);
                long lJoinEndTime = Long.valueOf(mActive.close_time);
                if (lStarTime < currTime) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_start_time_right_hint);
                    return;
                }
                if (lEndTime < lStarTime) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_end_time_right_hint);
                    return;
                }
                if (lJoinEndTime > lEndTime) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_join_end_time_right_hint);
                    return;
                }
                mActive.introduce = mContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(mActive.introduce)) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_content_hint);
                    return;
                }
                if (TextUtils.isEmpty(mActive.active_place)) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_address_hint);
                    return;
                }
                // An empty capacity field counts as 0 and is rejected like any non-positive
                // number.
                int personNum = 0;
                if (!TextUtils.isEmpty(mPersonNumEt.getText())) {
                    personNum = Integer.valueOf(mPersonNumEt.getText().toString());
                }
                if (personNum <= 0) {
                    ToastUtil.show(ActiveCreateActivity.this, R.string.active_person_num_error);
                    return;
                }
                mActive.max_register = personNum + "";
                // Only the first image's thumbnail is checked: if it is empty, the whole list is
                // uploaded and creation continues in onResponse once the Img array comes back.
                if (!CollectionUtil.isEmpty(mActive.imgs)) {
                    // Images without a thumbnail have not been uploaded yet
                    if (TextUtils.isEmpty(mActive.imgs.get(0).thumbnail)) {
                        // Created lazily and then reused, with this activity as listener so the
                        // upload result reaches onResponse.
                        if (mUploadBiz == null) {
                            mUploadBiz = new UploadBiz();
                            mUploadBiz.setLoadingActivity(getClass());
                            mUploadBiz.setListener(this);
                        }
                        mUploadBiz.upload(mActive.imgs);
                    } else
                        doCreateActive(mActive);
                } else
                    doCreateActive(mActive);

                break;

            case R.id.protocol_tv:
                Bundle bundle = new Bundle();
                // Opens the web screen on the protocol page address from AppConfig.
                bundle.putString("extra:url", AppConfig.PROTOCOL_URL);
                startIntent(WebActivity.class, bundle);
                break;

            case R.id.start_time_ll:
                // All three time rows share one picker; recording the row id is what routes the
                // result to the right field.
                mDateSelectedView = v.getId();
                mDateTimePicKDialog.show();
                break;

            case R.id.end_time_ll:
                mDateSelectedView = v.getId();
                mDateTimePicKDialog.show();
                break;

            case R.id.join_end_time_ll:
                mDateSelectedView = v.getId();
                mDateTimePicKDialog.show();
                break;

            case R.id.address_ll:
                Bundle bundle3 = new Bundle();
                // Passes the draft to the map screen; the picked address returns under request
                // code 2.
                bundle3.putParcelable("extra:active", mActive);
                startActivityForResult(MapSelectActivity.class, bundle3, 2);
                break;

            default:
                break;
        }
    }

    /**
     * Sends only the invitees' user ids alongside the draft; with no invitees the id list is empty
     * rather than null.
     */
    private void doCreateActive(Active active) {
        List<String> inviters = new ArrayList<>();
        if (active.invites != null)
            for (User u : active.invites)
                inviters.add(u.user_id);
        mDatingBiz.createActive(active, inviters);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra:from_active_crteate", 2);
        bundle.putParcelableArrayList("extra:user", mActive.invites);
        startActivityForResult(CircleActivity.class, bundle, 3);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked && !CollectionUtil.isEmpty(mActive.invites)) {
            mActive.invites.clear();
        }
        mAdapter.setIsInvite(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the draft unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result from the map screen, under the request code used for the address row.
                case 2:
                    Address address = data.getParcelableExtra("extra:address");
                    mActive.active_place = address.name;
                    // Latitude is stored as active_y and longitude as active_x, both as strings.
                    mActive.active_y = address.latitude + "";
                    mActive.active_x = address.longitude + "";
                    mAddressTv.setText(address.name);
                    break;

                case 3:
                    // The returned invitee list replaces the current one entirely rather than
                    // merging, and the grid is re-measured for the new row count.
                    List<User> list = data.getParcelableArrayListExtra("extra:user");
                    if (mActive.invites == null) {
                        mActive.invites = new ArrayList<User>();
                    }
                    mActive.invites.clear();
                    mActive.invites.addAll(list);
                    mAdapter.setDataSource(mActive.invites);
                    MeasureUtil.measureView(mInviteGv);
                    break;

                // These two results go to cropping at 360 by 240. The resulting file path arrives
                // under REQUEST_CROP.
                case ImageSelectCommon.REQUEST_CAMERA:
                case ImageSelectCommon.REQUEST_ALBUM:
                    mImageSelectCommon.getmFileChooseUtil().cropImage(requestCode, resultCode, data, 360, 240);
                    break;

                case ImageSelectCommon.REQUEST_CROP:
                    // The cropped file path becomes a new Img placed at the slot the user tapped.
                    String filePath = mImageSelectCommon.getmFileChooseUtil().resultFile(requestCode, resultCode, data);
                    Img img = new Img();
                    img.img = filePath;
                    updateImg(img);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Puts an image into the slot at mSelectImgPosition, either replacing an existing image or
     * filling the add slot and revealing the next one.
     */
    private void updateImg(Img img) {
        // A tapped filled slot is a replacement: the old image is removed and the new one inserted
        // at the same index, so visibility needs no change.
        if (mSelectImgPosition < mActive.imgs.size()) {
            mActive.imgs.remove(mSelectImgPosition);
        } else if (mSelectImgPosition < mImgViewList.size() - 1) {
            mImgViewList.get(mSelectImgPosition + 1).setVisibility(View.VISIBLE);

            mImgViewList.get(mSelectImgPosition).findViewById(R.id.del_iv).setVisibility(View.VISIBLE);
            mImgViewList.get(mSelectImgPosition + 1).findViewById(R.id.del_iv).setVisibility(View.GONE);
        } else if (mSelectImgPosition == mImgViewList.size() - 1) {
            mImgViewList.get(mSelectImgPosition).findViewById(R.id.del_iv).setVisibility(View.VISIBLE);
        }
        // Inserting at the slot index keeps the list order equal to slot order.
        mActive.imgs.add(mSelectImgPosition, img);
        ImageView imgView = (ImageView) mImgViewList.get(mSelectImgPosition).findViewById(R.id.img_iv);
        ImageLoader.getInstance().displayImage("file://" + img.img, imgView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = true;
                exitRemind();
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void actionFinish(View v) {
        exitRemind();
    }

    /**
     * Copies the typed name, description and capacity into the static draft first, so a kept draft
     * holds them, then asks to save only when some field has content.
     */
    private void exitRemind() {
        boolean isEdit = false;
        mActive.active_name = mNameEt.getText().toString().trim();
        if (!TextUtils.isEmpty(mActive.active_name))
            isEdit = true;
        if (!TextUtils.isEmpty(mActive.start_time))
            isEdit = true;
        if (!TextUtils.isEmpty(mActive.end_time))
            isEdit = true;
        if (!TextUtils.isEmpty(mActive.close_time))
            isEdit = true;
        mActive.introduce = mContentEt.getText().toString().trim();
        if (!TextUtils.isEmpty(mActive.introduce))
            isEdit = true;
        if (!TextUtils.isEmpty(mActive.active_place))
            isEdit = true;
        if (!CollectionUtil.isEmpty(mActive.imgs))
            isEdit = true;
        if (!CollectionUtil.isEmpty(mActive.invites))
            isEdit = true;
        int personNum = 0;
        if (!TextUtils.isEmpty(mPersonNumEt.getText())) {
            // An empty capacity field becomes 0, and that "0" is still written into the draft
            // below.
            personNum = Integer.valueOf(mPersonNumEt.getText().toString());
        }
        if (personNum > 0) {
            isEdit = true;
        }
        mActive.max_register = personNum + "";
        if (isEdit) {
            new AlertDialog.Builder(ActiveCreateActivity.this).setMessage(R.string.create_active_save_remind).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This button discards the draft by replacing it with a fresh Active before
                    // closing.
                    mActive = new Active();
                    finish();
                }
            }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This button closes without resetting, so the static draft keeps its values
                    // for the next visit.
                    finish();
                }
            }).show();
        } else
            finish();
    }

    @Override
    public void onResponse(Object response, int responseCode, int requestCode) {
        if (response instanceof String) {
            // The draft is reset only after a successful create, and RESULT_OK lets the caller
            // react.
            mActive = new Active();
            ToastUtil.show(ActiveCreateActivity.this, R.string.create_active_succ);
            setResult(RESULT_OK);
            finish();
        } else if (response instanceof Img[]) {
            // The uploaded images replace the local ones, which carry thumbnails from now on, and
            // creation then proceeds with them.
            List<Img> list = new ArrayList<>(Arrays.asList((Img[]) response));
            mActive.imgs = list;
            doCreateActive(mActive);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        ToastUtil.show(ActiveCreateActivity.this, msg);
    }
}

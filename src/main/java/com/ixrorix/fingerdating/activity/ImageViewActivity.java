/*
 * Shows one image, whose URL comes from the intent extra "extra:url", in a zoomable PhotoView, and
 * closes the screen when the image is tapped.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrorix.fingerdating.R;
import com.quanenix.lib.activity.BaseActivity;
import uk.co.senab.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

	private PhotoView mImageIv;

	@Override
	public void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.imageview_activity);
	}

	@Override
	public void findView() {
		mImageIv = (PhotoView)findViewById(R.id.image_iv);
		mImageIv.setOnClickListener(this);
		// PhotoView takes the taps on a shown image itself and hands them on as view taps
		mImageIv.setOnViewTapListener((view, x, y) -> view.performClick());
	}

	@Override
	public void initialize() {
		String url = getIntent().getStringExtra("extra:url");

		// getStringExtra returns null when the extra is absent, and that null is passed to the
		// loader unchanged.
		ImageLoader.getInstance().displayImage(url, mImageIv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_iv:
				// Any tap on the image, including taps relayed from PhotoView, ends the activity.
				finish();
				break;
			default:
				break;
		}
	}
}

/*
 * Banner widget whose pages each show one Img's picture, loaded by Universal Image Loader from the
 * inherited list of items. Each page shows the gray color while loading, on failure and for an
 * empty URL, and the title text of every page stays blank.
 */
package com.ixrorix.fingerdating.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.Img;
import com.quanenix.lib.widget.banner.widget.Banner.BaseIndicaorBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerView extends BaseIndicaorBanner<Img, BannerView> {

	private ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#555555"));
	/**
	 * One options object is shared by every page, so all pages show the same gray placeholder in
	 * all three not-yet-loaded states.
	 */
	private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.gray)
			.showImageOnFail(R.color.gray)
			.showImageOnLoading(R.color.gray)
			.build();

	public BannerView(Context context) {
		this(context, null, 0);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public void onTitleSlect(TextView tv, int position) {
		// The title is the empty string whatever the position.
		final String title = "";// TODO: 图片的简介
		tv.setText(title);
	}

	@Override
	public View onCreateItemView(int position) {
		// Each call inflates a new view; no view is reused.
		View view = View.inflate(context, R.layout.active_detail_banner_item, null);
		ImageView iv = (ImageView)view.findViewById(R.id.thumbnail_iv);

		// position indexes the inherited list directly, so it must lie within the list's bounds;
		// the item's img field is used as the URL.
		Img item = list.get(position);
		final String imgUrl = item.img;

		ImageLoader.getInstance().displayImage(imgUrl, iv, mDisplayImageOptions);

		return view;
	}
}

package com.ixrorix.fingerdating.common;

import android.content.Intent;

import com.ixrorix.fingerdating.activity.ImageViewActivity;
import com.ixrorix.fingerdating.bean.Img;
import com.ixrorix.fingerdating.widget.BannerView;
import com.quanenix.lib.widget.banner.anim.select.RotateEnter;
import com.quanenix.lib.widget.banner.anim.unselect.NoAnimExist;
import com.quanenix.lib.widget.banner.widget.Banner.BaseIndicaorBanner;

import java.util.List;

/**
 * Screen pieces shared by several screens.
 */
public class EventCommon {

    /**
     * Fills the banner with the images and starts it turning; a tap on an image opens it full
     * screen (ImageViewActivity).
     */
    public static void showBanners(final BannerView banner, final List<Img> imgs) {
        banner.setSource(imgs)
                .setSelectAnimClass(RotateEnter.class)
                .setUnselectAnimClass(NoAnimExist.class)
                .setOnItemClickL(new BaseIndicaorBanner.OnItemClickL() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(banner.getContext(), ImageViewActivity.class);
                        intent.putExtra("extra:url", imgs.get(position).img);
                        banner.getContext().startActivity(intent);
                    }
                })
                .startScroll();
    }
}

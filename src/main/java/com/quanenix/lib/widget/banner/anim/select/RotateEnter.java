/*
 * Banner animator that turns the target view half a turn, from 0 to 180 degrees, with duration set
 * to 200.
 */
package com.quanenix.lib.widget.banner.anim.select;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.quanenix.lib.widget.banner.anim.BaseAnimator;

public class RotateEnter extends BaseAnimator {

	public RotateEnter(){
		this.duration = 200;
	}

	@Override
	public void setAnimation(View target) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(target, "rotation", 0.0f, 180.0f)
		);
	}
}

/*
 * Banner animator that animates alpha from 1 to 1 over a duration of 200, so the view stays fully
 * opaque and looks unchanged.
 */
package com.quanenix.lib.widget.banner.anim.unselect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.quanenix.lib.widget.banner.anim.BaseAnimator;

public class NoAnimExist extends BaseAnimator{

	public NoAnimExist(){
		this.duration = 200;
	}
	
	@Override
	public void setAnimation(View target) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(target, "alpha",1.0f,1.0f)
		);
	}

}

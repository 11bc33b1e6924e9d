package com.quanenix.lib.widget.banner.anim;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * An animation of a view: subclasses put their animators into animatorSet in setAnimation;
 * playOn runs them for duration ms.
 */
public abstract class BaseAnimator {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}

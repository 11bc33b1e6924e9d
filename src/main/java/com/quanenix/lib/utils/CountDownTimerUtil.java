/*
 * Wraps an Android CountDownTimer and forwards its ticks and finish to abstract methods, adding an
 * onCancel callback on cancel. start returns the instance, so one expression can build, start and
 * store it.
 */
package com.quanenix.lib.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose start() returns itself and whose cancel() also reports onCancel().
 */
public abstract class CountDownTimerUtil {
    private final CountDownTimer mTimer;

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The qualified this reaches the outer method, not the inner timer's own onTick.
                CountDownTimerUtil.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimerUtil.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public abstract void onCancel();

    public CountDownTimerUtil start() {
        mTimer.start();
        return this;
    }

    public void cancel() {
        mTimer.cancel();
        // onCancel runs on every cancel, even when the timer never started or has already
        // finished.
        onCancel();
    }
}

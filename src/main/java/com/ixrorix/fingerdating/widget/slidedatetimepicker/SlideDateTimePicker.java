/*
 * Collects a fragment manager, a listener, a 24-hour flag and a start date through Builder, then
 * shows them in a dialog fragment built from stock DatePicker and TimePicker widgets. show() hands
 * the picker itself to a new PickerDialogFragment. The dialog reads the start date and hour format
 * from it and reports back through its listener: the OK button with the picked date and time, and
 * the Cancel button, back or an outside touch with a cancel.
 */
package com.ixrorix.fingerdating.widget.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time in one dialog. Build it with {@link Builder}; every {@link #show()}
 * opens the dialog at the initial date and reports to the listener.
 */
public class SlideDateTimePicker {

    private FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private boolean mIs24HourTime;
    private Date mInitialDate;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mListener = builder.listener;
        mIs24HourTime = builder.is24HourTime;
        mInitialDate = builder.initialDate;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        // The fragment reads every setting through this reference, so it is set before show adds
        // the fragment.
        fragment.mPicker = this;
        fragment.show(mFragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        private FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private boolean is24HourTime;
        /**
         * Defaults to the moment the Builder is made, not the moment show() is called.
         */
        private Date initialDate = new Date();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * The dialog: a DatePicker above a TimePicker, OK reports the picked moment, Cancel (or back)
     * reports the cancel.
     */
    public static class PickerDialogFragment extends DialogFragment {

        private SlideDateTimePicker mPicker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mPicker.mInitialDate);

            final DatePicker datePicker = new DatePicker(getActivity());
            // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
            // unchanged.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(mPicker.mIs24HourTime);
            // HOUR_OF_DAY runs from 0 to 23 whatever the 24-hour flag; that flag only changes how
            // the picker displays it.
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scrollView = new ScrollView(getActivity());
            // The ScrollView lets the stacked pickers scroll when they are taller than the dialog.
            scrollView.addView(layout);

            return new AlertDialog.Builder(getActivity()).setView(scrollView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar picked = Calendar.getInstance();
                            // Clearing first zeroes seconds and milliseconds, so picking 14:30
                            // yields exactly 14:30:00.000 on the picked day.
                            picked.clear();
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute());
                            mPicker.mListener.onDateTimeSet(picked.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The Cancel button dismisses rather than cancels the dialog, so it
                            // reports here, while onCancel below handles back and outside touches.
                            mPicker.mListener.onDateTimeCancel();
                        }
                    }).create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Reached on back or a touch outside the dialog, each reported as a cancel.
            mPicker.mListener.onDateTimeCancel();
        }
    }
}

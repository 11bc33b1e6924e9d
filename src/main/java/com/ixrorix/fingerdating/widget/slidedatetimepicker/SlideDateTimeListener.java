package com.ixrorix.fingerdating.widget.slidedatetimepicker;

import java.util.Date;

/**
 * Receives the result of a SlideDateTimePicker.
 */
public interface SlideDateTimeListener {

    /** The user confirmed the picked date and time. */
    void onDateTimeSet(Date date);

    /** The user cancelled the picker. */
    void onDateTimeCancel();
}

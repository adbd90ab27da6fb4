/*
 * Turns the hour and minute chosen in a TimePickerDialog into minutes since midnight and passes
 * that single Integer to the stored callback.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import functions.ValueCallback;

public final class TimeOfDayListener implements TimePickerDialog.OnTimeSetListener {
    public final ValueCallback listener;

    public TimeOfDayListener(ValueCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // For example, 14:30 gives 14 × 60 + 30 = 870; picker hours 0–23 keep results within 0 to
        // 1439.
        Integer minutes = hour * 60 + minute;
        listener.invoke(minutes);
    }
}

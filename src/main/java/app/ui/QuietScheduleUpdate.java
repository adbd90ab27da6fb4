/*
 * Callback that rewrites the QuietSchedule held in scheduleState so that its day set gains the
 * integer amount when increase is true and loses it otherwise. The set semantics mean adding a day
 * already present or removing one that is absent leaves the days unchanged: with days {1, 3},
 * adding 5 gives {1, 3, 5}, and removing 7 keeps {1, 3}.
 */
package app.ui;

import java.util.Set;

import push.app.core.QuietSchedule;

public final class QuietScheduleUpdate implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState scheduleState;
    public final boolean increase;
    public final int amount;

    public QuietScheduleUpdate(boolean increase, int amount, androidx.compose.runtime.MutableState scheduleState) {
        this.increase = increase;
        this.amount = amount;
        this.scheduleState = scheduleState;
    }

    @Override
    public final Object invoke() {
        QuietSchedule schedule = (QuietSchedule) scheduleState.getValue();
        boolean z = this.increase;
        int i = this.amount;
        // Reads the state a second time; the enabled flag, startMin and endMin passed to copy come
        // from the first read.
        Set days = ((QuietSchedule) scheduleState.getValue()).getDays();
        // Adds or removes the entry, keeping the other fields of the schedule
        QuietScheduleSettings.setSchedule(scheduleState, schedule.copy(schedule.getEnabled(), z ? kotlin.collections.SetsKt.plus(days, Integer.valueOf(i)) : kotlin.collections.SetsKt.minus(days, Integer.valueOf(i)), schedule.getStartMin(), schedule.getEndMin()));
        return kotlin.Unit.INSTANCE;
    }
}

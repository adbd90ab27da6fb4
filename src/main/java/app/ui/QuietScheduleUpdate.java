package app.ui;

import java.util.List;

import push.app.core.QuietSchedule;

/**
 * Action that adds or removes one day value from the quiet schedule stored in the given state
 * holder.
 */
public final class QuietScheduleUpdate implements gb.a_2 {
    public final x1.t0_2 scheduleState;
    public final boolean increase;
    public final int amount;

    public QuietScheduleUpdate(boolean increase, int amount, x1.t0_2 scheduleState) {
        this.increase = increase;
        this.amount = amount;
        this.scheduleState = scheduleState;
    }

    @Override
    public final Object invoke() {
        QuietSchedule schedule = (QuietSchedule) scheduleState.getValue();
        boolean z = this.increase;
        int i = this.amount;
        // Reads the state again for the day list; both reads see the same value unless the state
        // changes between them.
        List days = ((QuietSchedule) scheduleState.getValue()).getDays();
        // Adds or removes the entry, keeping the other fields of the schedule
        QuietScheduleSettings.setSchedule(scheduleState, QuietSchedule.copy(schedule, false, z ? ta.b0_2.Q(days, Integer.valueOf(i)) : ta.b0_2.S(days, Integer.valueOf(i)), 0, 0, 13));
        return sa.f0_2.a;
    }
}

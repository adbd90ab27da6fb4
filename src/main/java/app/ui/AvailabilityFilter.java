/*
 * Applies a time edit to one availability window of a single weekday kept in a Compose list state.
 * The callback filters the whole list to its day's windows and replaces the indexed one via
 * withTimes. It then passes the full list and the edited day list to ScheduleTimes.excludeWindow,
 * stores that result back into the same state and sets the updated flag.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.push.events.ScheduleTimes;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import push.app.core.AvailabilityWindow;
import androidx.compose.runtime.MutableState;

public final class AvailabilityFilter implements Function3 {
    public final int day;
    public final MutableState windows;
    public final MutableState updated;

    public AvailabilityFilter(int day, MutableState windows, MutableState updated) {
        this.day = day;
        this.windows = windows;
        this.updated = updated;
    }

    /**
     * All three arguments must be boxed Integers. Example: windows for days 1, 2, 2 filter to two
     * day-2 windows; index 1 edits the second, while index 2 or -1 changes nothing and leaves
     * updated untouched.
     */
    @Override
    public final Object invoke(Object indexObj, Object startObj, Object endObj) {
        int index = ((Integer) indexObj).intValue();
        int startTime = ((Integer) startObj).intValue();
        int endTime = ((Integer) endObj).intValue();
        MutableState state = this.windows;
        Object raw = state.getValue();

        // Collect the windows of this day; the index refers to this filtered list.
        ArrayList arrayList = new ArrayList();
        Iterator iter = ((List) raw).iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            if (((AvailabilityWindow) next).getWeekday() == day) {
                arrayList.add(next);
            }
        }
        ArrayList mutableWindows = new ArrayList((List) arrayList);

        if (index >= 0 && index < mutableWindows.size()) {
            mutableWindows.set(index, ((AvailabilityWindow) mutableWindows.get(index)).withTimes(startTime, endTime));
            state.setValue(ScheduleTimes.INSTANCE.excludeWindow(day, (List<AvailabilityWindow>) state.getValue(), (ArrayList<AvailabilityWindow>) mutableWindows));
            updated.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}

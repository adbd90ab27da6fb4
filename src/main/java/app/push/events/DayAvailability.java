/*
 * Four states for one day's availability, with UNSET distinct from UNAVAILABLE.
 */
package app.push.events;

import kotlin.enums.EnumEntries;

public enum DayAvailability {
    UNSET,
    ALL_DAY,
    UNAVAILABLE,
    HOURS;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(DayAvailability.values());

    DayAvailability() {
    }
}

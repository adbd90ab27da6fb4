package app.push.events;

import app.enums.EnumEntries;
import enumutil.MathUtils;

/**
 * UNSET means no choice made; HOURS means limited hours.
 */
public enum DayAvailability {
    UNSET,
    ALL_DAY,
    UNAVAILABLE,
    HOURS;

    private static final EnumEntries entries = MathUtils.entriesOf(DayAvailability.values());

    DayAvailability() {
    }
}

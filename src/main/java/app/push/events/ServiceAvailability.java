package app.push.events;

import app.enums.EnumEntries;
import enumutil.MathUtils;

/**
 * Three-state availability; UNKNOWN means no answer yet.
 */
public enum ServiceAvailability {
    AVAILABLE,
    UNAVAILABLE,
    UNKNOWN;

    private static final EnumEntries entries = MathUtils.entriesOf(ServiceAvailability.values());

    ServiceAvailability() {
    }
}

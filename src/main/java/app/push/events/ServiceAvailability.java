/*
 * Three availability states, with UNKNOWN kept separate from UNAVAILABLE; entries caches the
 * constants.
 */
package app.push.events;

import kotlin.enums.EnumEntries;

public enum ServiceAvailability {
    AVAILABLE,
    UNAVAILABLE,
    UNKNOWN;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(ServiceAvailability.values());

    ServiceAvailability() {
    }
}

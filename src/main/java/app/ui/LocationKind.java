/*
 * Two-value enum separating a pickup location from a destination. Its entries list is built once
 * from values().
 */
package app.ui;

public enum LocationKind {
    Pickup,
    Destination;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private LocationKind() {
    }
}

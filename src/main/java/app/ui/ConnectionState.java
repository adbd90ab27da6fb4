/*
 * Four connection states; $ENTRIES holds their list built by Kotlin's enumEntries.
 */
package app.ui;

public enum ConnectionState {
    CONNECTED,
    RECONNECTING,
    OFFLINE,
    UNKNOWN;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

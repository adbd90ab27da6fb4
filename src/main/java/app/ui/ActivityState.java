/*
 * Three activity levels, NONE, ACTIVE or BLOCKING, also listed as Kotlin entries.
 */
package app.ui;

public enum ActivityState {
    NONE,
    ACTIVE,
    BLOCKING;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

}

/*
 * Three read outcomes: OK, ABSENT or UNREADABLE, with entries holding the constants in declaration
 * order.
 */
package app.push.events;

import kotlin.enums.EnumEntries;

public enum ReadStatus {
    OK,
    ABSENT,
    UNREADABLE;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(ReadStatus.values());

    ReadStatus() {
    }
}

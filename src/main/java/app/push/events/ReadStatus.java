package app.push.events;

import app.enums.EnumEntries;
import enumutil.MathUtils;

/**
 * Result of reading a value: present, absent, or unreadable.
 */
public enum ReadStatus {
    OK,
    ABSENT,
    UNREADABLE;

    private static final EnumEntries entries = MathUtils.entriesOf(ReadStatus.values());

    ReadStatus() {
    }
}

/*
 * Two measurement kinds, distance and area, with a cached entries list.
 */
package app.ui;

import kotlin.enums.EnumEntries;

public enum MeasureType {
    DISTANCE,
    AREA
    ;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    MeasureType() {
    }
}

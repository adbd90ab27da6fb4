/*
 * Two pressure units, each carrying a short display label that getLabel returns; getEntries
 * returns the cached list of both constants.
 */
package app.ui;

public enum PressureUnit {
    HECTOPASCALS("hPa"),
    INCHES_OF_MERCURY("inHg");

    private final String label;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    PressureUnit(String string) {
        label = string;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return label;
    }
}

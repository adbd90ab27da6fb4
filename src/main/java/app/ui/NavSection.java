/*
 * Defines five navigation section constants, each with a display label equal to its name;
 * getEntries returns them in declaration order.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavSection {
    Fleet("Fleet"),
    Jobs("Jobs"),
    Channels("Channels"),
    Live("Live"),
    People("People");

    private static final EnumEntries entries;

    /**
     * Set once per constant in the constructor and read only through getLabel.
     */
    private final String label;
    static {
        entries = EnumEntriesKt.enumEntries(NavSection.values());
    }

    NavSection(String label) {
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return NavSection.entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

/*
 * Lists the three tabs, Talk, Users and History, in that order, each with a display label equal to
 * its name.
 */
package app.channel;

public enum TalkTab {
    Talk("Talk"),
    Users("Users"),
    History("History");

    private final String label;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private TalkTab(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}

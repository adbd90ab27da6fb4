/*
 * Names the three channel screen tabs, each carrying a display label that matches its constant
 * name.
 */
package app.channel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChannelTab {
    Actions("Actions"),
    Channel("Channel"),
    Manage("Manage");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    ChannelTab(String str) {
        this.label = str;
    }

    /**
     * Returns the shared entries list in declaration order.
     */
    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

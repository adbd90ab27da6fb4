package app.channel;

import app.enums.EnumEntries;
import app.ui.utils.MathUtils;

public enum ChannelTab {
    /**
     * getEntries returns the constants in this order. Each label is returned exactly as given
     * here.
     */
    Actions("Actions"),
    Channel("Channel"),
    Manage("Manage");

    private static final EnumEntries entries = MathUtils.enumEntries(values());
    private final String label;

    ChannelTab(String str) {
        this.label = str;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}

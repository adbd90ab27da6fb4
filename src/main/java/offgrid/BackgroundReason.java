package offgrid;

import kotlin.enums.EnumEntries;

/** Why the app is no longer in the foreground. */
public enum BackgroundReason {
    SCREEN_OFF,
    BACKGROUNDED;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

package offgrid;

import kotlin.enums.EnumEntries;

/**
 * Why a group session ended.
 */
public enum ExitReason {
    LEFT,
    CODE_REJECTED,
    OWNER_GONE;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

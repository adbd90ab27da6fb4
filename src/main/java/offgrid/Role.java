package offgrid;

import kotlin.enums.EnumEntries;

/**
 * This device's role in the formed group.
 */
public enum Role {
    GROUP_OWNER,
    CLIENT;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

package offgrid;

import kotlin.enums.EnumEntries;

/**
 * The session's coarse connection state.
 */
public enum ConnectionState {
    IDLE,
    OWNER,
    CLIENT,
    CLOSED;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

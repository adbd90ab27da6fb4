package offgrid;

import kotlin.enums.EnumEntries;

/** The operation an error is reported for. */
public enum Action {
    START,
    DISCOVER,
    CONNECT,
    SOCKET,
    LEAVE;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

package offgrid;

import kotlin.enums.EnumEntries;

/** The stage a logged event belongs to. */
public enum Stage {
    DISCOVER,
    CONNECT,
    GROUP,
    SOCKET,
    ROSTER,
    CEREMONY,
    FAILURE;

    /**
     * The entries list is built once from values(), so it follows the declaration order of the
     * stages.
     */
    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

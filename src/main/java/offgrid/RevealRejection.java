/*
 * Enumerates the four grounds on which a submitted reveal can be refused.
 */
package offgrid;

import kotlin.enums.EnumEntries;

/**
 * Why a reveal was refused.
 */
public enum RevealRejection {
    BAD_REVEAL,
    REPLAY,
    EARLY_REVEAL,
    STRANGER;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

/*
 * Why a group closed; StepAction passes LEFT on leave and OWNER_GONE otherwise.
 */
package offgrid;

import kotlin.enums.EnumEntries;

/** Why a group closed. */
public enum DisconnectReason {
    LEFT,
    OWNER_GONE,
    CONNECTION_LOST;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

/*
 * Enumerates eight talk states, IDLE through NO_VOICE, in declaration order.
 */
package app.channel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TalkState {
    IDLE,
    OFFLINE,
    REQUESTING,
    TRANSMITTING,
    RECEIVING,
    BUSY,
    NO_KEY,
    NO_VOICE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

package app.channel;

import app.enums.EnumEntries;
import app.ui.utils.MathUtils;

/**
 * Declaration order fixes ordinal and entries order, so reordering changes both.
 */
public enum TalkState {
    IDLE,
    OFFLINE,
    REQUESTING,
    TRANSMITTING,
    RECEIVING,
    BUSY,
    NO_KEY,
    NO_VOICE;

    private static final EnumEntries entries = MathUtils.enumEntries(values());
}

package app.ui;

import enums.EnumEntries;
import util.MathUtils;

/**
 * Besides the three declared constants, this enum keeps a cached list of its entries.
 */
public enum DataLink {
    PHONE_USB, JSON, BASESTATION;
    private static final EnumEntries ENTRIES = MathUtils.entriesOf(values());
}

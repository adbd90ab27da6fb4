package app.dispatch2;

import app.enums.EnumEntries;
import app.math.MathUtils;

public enum OwnerScope {
    APP,
    DEVICE_OWNER;

    /**
     * Cached entries list, built once from values().
     */
    private static final EnumEntries ENTRIES = MathUtils.entriesOf(values());
}

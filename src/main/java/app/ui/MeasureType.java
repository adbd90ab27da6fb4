package app.ui;

import app.enums.EnumEntries;

/**
 * Kinds of measurement. The constant order fixes the ordinals.
 */
public enum MeasureType {
    DISTANCE,
    AREA
    ;

    private static final EnumEntries $ENTRIES = support.MathUtils.enumEntries(values());

    MeasureType() {
    }
}

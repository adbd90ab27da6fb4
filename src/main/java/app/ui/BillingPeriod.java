/*
 * Defines two billing periods, monthly and annual, whose constants are also kept as an EnumEntries
 * list.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BillingPeriod {
    MONTHLY,
    ANNUAL;

    private static final EnumEntries entries;

    static {
        entries = EnumEntriesKt.enumEntries(BillingPeriod.values());
    }

    BillingPeriod() {
    }
}

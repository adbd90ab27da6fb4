package app.ui;

import enums.EnumEntries;
import helpers.MathUtils;

public enum BillingPeriod {
    MONTHLY,
    ANNUAL;

    private static final EnumEntries entries;

    static {
        // Cached entries list built from values().
        entries = MathUtils.enumEntries(BillingPeriod.values());
    }

    BillingPeriod() {
    }
}

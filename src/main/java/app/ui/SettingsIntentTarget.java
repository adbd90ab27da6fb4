package app.ui;

import enums.EnumEntries;
import support.MathUtils;

public enum SettingsIntentTarget {
    RequestExemption,
    AppDetails,
    BatteryOptimizationList,
    AndroidSettings;

    /**
     * Built once from values(); the order follows the declaration order above.
     */
    private static final EnumEntries $ENTRIES = MathUtils.enumEntries(values());

    SettingsIntentTarget() {
    }
}

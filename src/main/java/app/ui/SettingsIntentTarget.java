/*
 * Lists four settings destinations in declaration order and caches them as an EnumEntries list
 * built from values().
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingsIntentTarget {
    RequestExemption,
    AppDetails,
    BatteryOptimizationList,
    AndroidSettings;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    SettingsIntentTarget() {
    }
}

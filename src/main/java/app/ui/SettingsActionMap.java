/*
 * At class initialization, builds an int table indexed by SettingsIntentTarget ordinal that maps
 * four constants to the numbers 1 to 4; the field is named after BatterySettingsTarget.
 */
package app.ui;

// Switch table mapping BatterySettingsTarget ordinals to case numbers.
public abstract class SettingsActionMap {
    public static final int[] $SwitchMap$app$ui$BatterySettingsTarget;

    static {
        // The table is sized from the current values(), so any constant not listed below keeps 0.
        int[] ordinals = new int[SettingsIntentTarget.values().length];
        // Each slot has its own guard, so a constant missing at run time throws a NoSuchFieldError
        // that is swallowed and skips only that slot.
        try {
            ordinals[SettingsIntentTarget.RequestExemption.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[SettingsIntentTarget.AppDetails.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[SettingsIntentTarget.BatteryOptimizationList.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[SettingsIntentTarget.AndroidSettings.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$ui$BatterySettingsTarget = ordinals;
    }
}

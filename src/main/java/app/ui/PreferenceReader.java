package app.ui;

import android.content.SharedPreferences;
import functions.Function0;
import runtime.ComposerEmpty2;
import runtime.ComposerKt;

/**
 * Each kind produces observable state seeded from one stored preference. Kinds 0 and 6 read the
 * same "globe-projection" key.
 */
public final class PreferenceReader implements Function0 {

    public final int kind;

    public final SharedPreferences preferences;

    public PreferenceReader(SharedPreferences sharedPreferences, int kind) {
        this.kind = kind;
        this.preferences = sharedPreferences;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A missing key yields the default, here false, so the first launch starts with
                // the globe projection off.
                return ComposerKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("globe-projection", false)), ComposerEmpty2.defaultPolicy);
            case 1:
                // getString can still return null if null was stored explicitly, so the fallback
                // is applied a second time below.
                String string = this.preferences.getString("pressure-unit", "HECTOPASCALS");
                if (string == null) {
                    string = "HECTOPASCALS";
                }
                return ComposerKt.mutableStateOf(string, ComposerEmpty2.defaultPolicy);
            case 2:
                String string2 = this.preferences.getString("precipitation-unit", "MILLIMETRES");
                return ComposerKt.mutableStateOf(string2 != null ? string2 : "MILLIMETRES", ComposerEmpty2.defaultPolicy);
            case 3:
                return ComposerKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("24-hour-clock", false)), ComposerEmpty2.defaultPolicy);
            case 4:
                // This is the only boolean here that defaults to true, so smooth playback is on
                // until the user turns it off.
                return ComposerKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("smooth-playback", true)), ComposerEmpty2.defaultPolicy);
            case 5:
                return ComposerKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("three-d", false)), ComposerEmpty2.defaultPolicy);
            case 6:
                return ComposerKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("globe-projection", false)), ComposerEmpty2.defaultPolicy);
            case 7:
                return ComposerKt.mutableStateOf(Boolean.valueOf(this.preferences.getBoolean("light-map-v2", false)), ComposerEmpty2.defaultPolicy);
            case 8:
                String string3 = this.preferences.getString("forecast-model", "GFS");
                return ComposerKt.mutableStateOf(string3 != null ? string3 : "GFS", ComposerEmpty2.defaultPolicy);
            case 9:
                String string4 = this.preferences.getString("temperature-unit", "CELSIUS");
                return ComposerKt.mutableStateOf(string4 != null ? string4 : "CELSIUS", ComposerEmpty2.defaultPolicy);
            default:
                // Any kind above 9 reads the wind unit. A value that is not mapped to a kind
                // silently lands here.
                String string5 = this.preferences.getString("wind-unit", "KILOMETRES_PER_HOUR");
                return ComposerKt.mutableStateOf(string5 != null ? string5 : "KILOMETRES_PER_HOUR", ComposerEmpty2.defaultPolicy);
        }
    }
}

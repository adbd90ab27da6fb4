/*
 * Flips a Boolean held in a Compose MutableState and writes the new value to SharedPreferences
 * under a key chosen by caseIndex. The state must already hold a non-null Boolean, because it is
 * cast and unboxed before flipping. The write goes through apply, so it happens asynchronously and
 * no result or failure comes back to invoke.
 */
package app.ui;

import android.content.SharedPreferences;

// Flips the boolean state and persists it under the preference key for this case.
public final class PreferenceToggle implements kotlin.jvm.functions.Function0 {

    /**
     * Key by index: 0 and 4 write globe-projection, 1 writes 24-hour-clock, 2 writes
     * smooth-playback, 3 writes light-map-v2, and any other value writes three-d.
     */
    public final int caseIndex;
    public final SharedPreferences preferences;
    public final androidx.compose.runtime.MutableState state;

    public PreferenceToggle(SharedPreferences preferences, androidx.compose.runtime.MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.preferences = preferences;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                {
                    androidx.compose.runtime.MutableState toggle = this.state;
                    // The value is flipped first and read back afterward, so the stored value
                    // always matches what the state now holds. For example, true becomes false,
                    // and false is saved.
                    toggle.setValue(!((Boolean) toggle.getValue()).booleanValue());
                    // Each toggle opens a fresh editor. apply updates the in-memory preferences at
                    // once and writes to disk in the background.
                    this.preferences.edit().putBoolean("globe-projection", ((Boolean) toggle.getValue()).booleanValue()).apply();
                    break;
                }
            case 1:
                {
                    androidx.compose.runtime.MutableState toggle = this.state;
                    toggle.setValue(!((Boolean) toggle.getValue()).booleanValue());
                    this.preferences.edit().putBoolean("24-hour-clock", ((Boolean) toggle.getValue()).booleanValue()).apply();
                    break;
                }
            case 2:
                {
                    androidx.compose.runtime.MutableState toggle = this.state;
                    toggle.setValue(!((Boolean) toggle.getValue()).booleanValue());
                    this.preferences.edit().putBoolean("smooth-playback", ((Boolean) toggle.getValue()).booleanValue()).apply();
                    break;
                }
            case 3:
                {
                    androidx.compose.runtime.MutableState toggle = this.state;
                    toggle.setValue(!((Boolean) toggle.getValue()).booleanValue());
                    this.preferences.edit().putBoolean("light-map-v2", ((Boolean) toggle.getValue()).booleanValue()).apply();
                    break;
                }
            case 4:
                {
                    androidx.compose.runtime.MutableState toggle = this.state;
                    toggle.setValue(!((Boolean) toggle.getValue()).booleanValue());
                    this.preferences.edit().putBoolean("globe-projection", ((Boolean) toggle.getValue()).booleanValue()).apply();
                    break;
                }
            default:
                {
                    androidx.compose.runtime.MutableState toggle = this.state;
                    toggle.setValue(!((Boolean) toggle.getValue()).booleanValue());
                    // The default branch also handles negative and out-of-range indices.
                    this.preferences.edit().putBoolean("three-d", ((Boolean) toggle.getValue()).booleanValue()).apply();
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}

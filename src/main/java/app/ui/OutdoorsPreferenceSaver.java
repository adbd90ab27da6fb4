/*
 * Callback that receives a Boolean, mirrors it into a Compose state and persists it to
 * SharedPreferences under a key picked by mode.
 */
package app.ui;

import android.content.SharedPreferences;

import functions.ValueCallback;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class OutdoorsPreferenceSaver implements ValueCallback {
    public final SharedPreferences preferences;
    public final MutableState outdoorsState;
    public final int mode;

    public OutdoorsPreferenceSaver(SharedPreferences preferences, MutableState outdoorsState, int mode) {
        this.mode = mode;
        this.preferences = preferences;
        this.outdoorsState = outdoorsState;
    }

    @Override
    public final Object invoke(Object arg) {
        int mode = this.mode;
        boolean value = ((Boolean) arg).booleanValue();
        // Mode 0 writes "route-outdoors", mode 1 "postjob-outdoors" and any other mode
        // "ride-outdoors". The state is set before the edit; apply() updates the in-memory
        // preferences at once and writes to disk in the background, so the call does not block. A
        // non-Boolean argument throws ClassCastException.
        switch (mode) {
            case 0:
                outdoorsState.setValue(Boolean.valueOf(value));
                preferences.edit().putBoolean("route-outdoors", value).apply();
                break;
            case 1:
                outdoorsState.setValue(Boolean.valueOf(value));
                preferences.edit().putBoolean("postjob-outdoors", value).apply();
                break;
            default:
                outdoorsState.setValue(Boolean.valueOf(value));
                preferences.edit().putBoolean("ride-outdoors", value).apply();
                break;
        }
        return Unit.INSTANCE;
    }
}

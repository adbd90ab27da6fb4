/*
 * Click handler that switches a dispatch outdoors setting on or off. It keeps a Compose state and
 * the "dispatch-outdoors" preference in step and, unless told to skip, calls
 * DashboardScreenKt.onMap3dToggled with four further states.
 */
package app.ui;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class OutdoorsToggleAction implements Function0 {
    public final int mode;
    public final SharedPreferences preferences;
    /**
     * When true, only the outdoors state and preference change; the four extra states are not
     * passed anywhere.
     */
    public final boolean skipSync;
    public final MutableState outdoorsState;
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;
    public final MutableState stateFour;

    public OutdoorsToggleAction(SharedPreferences preferences, boolean skipSync, MutableState outdoorsState,
                                MutableState stateOne, MutableState stateTwo, MutableState stateThree,
                                MutableState stateFour, int mode) {
        this.mode = mode;
        this.preferences = preferences;
        this.skipSync = skipSync;
        this.outdoorsState = outdoorsState;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
    }

    @Override
    public final Object invoke() {
        // Mode 0 turns the setting on; every other mode turns it off. In both branches the last
        // argument to onMap3dToggled is the literal true, so it does not carry the new outdoors
        // value, and the state is set before the preference is applied.
        switch (this.mode) {
            case 0: {
                outdoorsState.setValue(Boolean.TRUE);
                preferences.edit().putBoolean("dispatch-outdoors", true).apply();
                if (!this.skipSync) {
                    DashboardScreenKt.onMap3dToggled(stateOne, stateTwo, stateThree, stateFour, true);
                }
                return Unit.INSTANCE;
            }
            default: {
                outdoorsState.setValue(Boolean.FALSE);
                preferences.edit().putBoolean("dispatch-outdoors", false).apply();
                if (!this.skipSync) {
                    DashboardScreenKt.onMap3dToggled(stateOne, stateTwo, stateThree, stateFour, true);
                }
                return Unit.INSTANCE;
            }
        }
    }
}

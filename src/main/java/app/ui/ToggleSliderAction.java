/*
 * Click handler that sets a float slider state to a preset value depending on two captured
 * booleans.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class ToggleSliderAction implements Function0 {
    public final boolean enabled;
    public final boolean outdoorsMode;
    public final MutableState stateA;
    public final MutableState sliderValue;
    public final MutableState stateB;
    public final MutableState stateC;

    public ToggleSliderAction(boolean enabled, boolean outdoorsMode, MutableState stateA,
                              MutableState sliderValue, MutableState stateB, MutableState stateC) {
        this.enabled = enabled;
        this.outdoorsMode = outdoorsMode;
        this.stateA = stateA;
        this.sliderValue = sliderValue;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        MutableState slider = sliderValue;
        // When not enabled, onMap3dToggled runs first with the four states and true, and the
        // slider is then set to 20, so that write is the value left. When enabled, outdoorsMode
        // selects 0 and otherwise 20.
        if (!enabled) {
            DashboardScreenKt.onMap3dToggled(stateA, slider, stateB, stateC, true);
            slider.setValue(20.0f);
        } else {
            slider.setValue(outdoorsMode ? 0.0f : 20.0f);
        }
        return Unit.INSTANCE;
    }
}

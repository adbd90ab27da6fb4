/*
 * Click handler that runs a wrapped action, either gated by or resetting a shared Compose state
 * chosen by mode. Some modes treat the state as a Boolean gate and skip the action while it is
 * true; others clear it first so the action always runs. Mode 11 instead reads the state as text
 * and saves it through AppHub before running the action.
 */
package app.ui;

import app.channel.AttachSheetsKt;
import app.dispatch2.AppHub;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

public final class GatedAction implements Function0 {
    public final int mode;
    public final Function0 inner;
    public final MutableState flagState;

    public GatedAction(Function0 inner, MutableState flagState, int mode) {
        this.mode = mode;
        this.inner = inner;
        this.flagState = flagState;
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        MutableState flag = this.flagState;
        Function0 inner = this.inner;
        // Modes 0, 1, 2, 4, 5, 9 and 10 call inner only while the Boolean state is false, so a
        // true value turns the click into a no-op. Modes 3, 6, 7, 8, 14, 15 and any value above 15
        // or below 0 set the state to false before calling inner, so inner already sees the
        // cleared value.
        switch (this.mode) {
            case 0:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            case 1:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            case 2:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            case 3:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
            case 4:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            case 5:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            case 6:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
            case 7:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
            case 8:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
            case 9:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            case 10:
                if (!((Boolean) flag.getValue()).booleanValue()) {
                    inner.invoke();
                }
                return result;
            // In this mode the state must hold a String, not a Boolean. The entry is trimmed and
            // passed with the current AppHub.getAddress() value to setAddress; for example "  abc
            // " becomes "abc", while "   " becomes null.
            case 11: {
                AppHub hub = AppHub.INSTANCE;
                String address = AppHub.getAddress();
                String trimmed = StringsKt.trim((String) flag.getValue()).toString();
                // A blank entry is stored as null.
                AppHub.setAddress(address, StringsKt.isBlank(trimmed) ? null : trimmed);
                inner.invoke();
                return result;
            }
            // Modes 12 and 13 reset the state through AttachSheetsKt.setToggleState instead of
            // writing it directly, then call inner.
            case 12:
                AttachSheetsKt.setToggleState(flag, false);
                inner.invoke();
                return result;
            case 13:
                AttachSheetsKt.setToggleState(flag, false);
                inner.invoke();
                return result;
            case 14:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
            case 15:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
            default:
                flag.setValue(Boolean.FALSE);
                inner.invoke();
                return result;
        }
    }
}

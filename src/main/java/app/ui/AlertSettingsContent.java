/*
 * Supplies the body of an alert-settings button as a two-argument composable call. Given a
 * composer and a changed-flags integer, it either skips the group or remembers a PreferenceAction
 * built from the callback, the preference and the five states. It rebuilds that action whenever
 * any captured value changed, hands it to the button as its first argument, and labels the button
 * with a remembered lambda built from toggleState and locked.
 */
package app.ui;

import composable.ComposableLambda2;
import functions.Function0;
import functions.Function2;
import functions.ValueCallback;
import lang.Unit;
import material.ButtonComposables;
import runtime.Composer;
import runtime.ComposerEmpty;
import runtime.MutableState;
import push.app.core.WeatherAlertPreference;

public final class AlertSettingsContent implements Function2 {

    public final boolean locked;

    public final boolean enabled;

    public final MutableState toggleState;

    public final ValueCallback onChange;
    public final WeatherAlertPreference preference;

    public final MutableState firstOptionState;

    public final MutableState secondOptionState;

    public final MutableState thirdOptionState;

    public final MutableState fourthOptionState;

    public AlertSettingsContent(boolean locked, boolean enabled, MutableState toggleState, ValueCallback onChange, WeatherAlertPreference weatherAlertPreference, MutableState firstOptionState, MutableState secondOptionState, MutableState thirdOptionState, MutableState fourthOptionState) {
        this.locked = locked;
        this.enabled = enabled;
        this.toggleState = toggleState;
        this.onChange = onChange;
        this.preference = weatherAlertPreference;
        this.firstOptionState = firstOptionState;
        this.secondOptionState = secondOptionState;
        this.thirdOptionState = thirdOptionState;
        this.fourthOptionState = fourthOptionState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Skips only when the low two bits of the flags equal 2 and the composer reports skipping:
        // flags 6 gives 6 & 3 = 2 and may skip, while flags 3 gives 3 and always draws.
        if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // Every captured value is checked so the stored action is rebuilt when any of them changed.
        boolean invalid = composer.changed(this.toggleState) | composer.changed(this.onChange) | composer.changed(this.preference) | composer.changed(this.firstOptionState) | composer.changed(this.secondOptionState) | composer.changed(this.thirdOptionState) | composer.changed(this.fourthOptionState);
        Object action = composer.rememberedValue();
        // A new action is made on the first run, when the slot still holds ComposerEmpty.empty, or
        // after any change; the non-short-circuit | above makes every changed call run even once
        // one returns true.
        if (invalid || action == ComposerEmpty.empty) {
            PreferenceAction created = new PreferenceAction(this.onChange, this.preference, this.toggleState, this.firstOptionState, this.secondOptionState, this.thirdOptionState, this.fourthOptionState, 5);
            composer.updateRememberedValue(created);
            action = created;
        }
        // Enabled is !locked && enabled, so locked true disables the button whatever enabled
        // holds; the label lambda is remembered under a fixed key.
        ButtonComposables.button((Function0) action, null, !this.locked && this.enabled, null, null, null, ComposableLambda2.remember(1524705913, new StateLabel(2, this.toggleState, this.locked), composer), composer, 805306368, 506);
        return Unit.INSTANCE;
    }
}

/*
 * Captures a label, enabled and checked states, a change callback and two flag words for
 * DashboardScreen.showLabelCard, and replays that call when invoked with a composer.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class ToggleLambda implements Function2 {
    public final String label;
    public final boolean enabled;
    public final boolean checked;
    public final Function0 onChange;
    public final int flags;
    public final int count;

    public ToggleLambda(String $label, boolean $enabled, boolean $checked, Function0 $onChange, int $flags, int $count) {
        this.label = $label;
        this.enabled = $enabled;
        this.checked = $checked;
        this.onChange = $onChange;
        this.flags = $flags;
        this.count = $count;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // flags is passed with bit 0 set and count is passed unchanged; the changed argument is
        // not used.
        DashboardScreen.showLabelCard(this.label, this.enabled, this.checked, this.onChange, ((Composer)$composer), ComposerKt.updateChangedFlags(this.flags | 1), this.count);
        return Unit.INSTANCE;
    }
}

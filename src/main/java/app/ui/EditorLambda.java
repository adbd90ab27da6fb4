/*
 * Captures every argument of SheetScaffoldKt.editor so that call can be replayed later from a
 * composer-driven callback. The constructor only stores the values; invoke passes them back in the
 * same order, adding the composer it receives and the two stored flag words.
 */
package app.ui;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import java.util.Map;
import java.util.Set;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class EditorLambda implements Function2 {
    public final String name;
    public final Function0 onSave;
    public final Function1 onCancel;
    public final String hint;
    public final Set options;
    public final String label;
    public final Function1 onChange;
    public final Set choices;
    public final boolean enabled;
    public final String placeholder;
    public final Map extras;
    public final int flagsA;
    public final int flagsB;

    /**
     * The parameter order here must match the order used in invoke. The two Function1 callbacks,
     * the two Sets and the several Strings share types, so a swap would still compile but the
     * value would reach the wrong editor parameter.
     */
    public EditorLambda(String name, Function0 onSave, Function1 onCancel, String hint, Set options, String label, Function1 onChange, Set choices, boolean enabled, String placeholder, Map extras, int flagsA, int flagsB) {
        this.name = name;
        this.onSave = onSave;
        this.onCancel = onCancel;
        this.hint = hint;
        this.options = options;
        this.label = label;
        this.onChange = onChange;
        this.choices = choices;
        this.enabled = enabled;
        this.placeholder = placeholder;
        this.extras = extras;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        SheetScaffoldKt.editor(this.name, this.onSave, this.onCancel, this.hint, this.options, this.label, this.onChange, this.choices, this.enabled, this.placeholder, this.extras, ((Composer)$composer), ComposerKt.updateChangedFlags(this.flagsA | 1), this.flagsB);
        return Unit.INSTANCE;
    }
}

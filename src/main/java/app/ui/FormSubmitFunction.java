package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Replays LabeledTextField with the stored arguments, and changed2 is passed on without any
 * change.
 */
public final class FormSubmitFunction implements Function2 {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final boolean enabled;
    public final boolean readOnly;
    public final Function1 onChange;
    public final int changed;
    public final int changed2;

    public FormSubmitFunction(String first, String second, String third, String fourth, boolean enabled, boolean readOnly,
            Function1 onChange, int changed, int changed2) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.onChange = onChange;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
        ((Number) second).intValue();
        // The low bit is set on changed only; changed2 is passed as it was given.
        int $dirty = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        MemberScreensKt.LabeledTextField(this.first, this.second, third, fourth, enabled, readOnly, onChange, composer, $dirty,
                changed2);
        return Unit.INSTANCE;
    }
}

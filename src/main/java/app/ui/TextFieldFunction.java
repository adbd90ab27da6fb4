/*
 * Replays one MemberScreensKt.OptionRow call with the stored value, label, enabled, singleLine and
 * onDone whenever invoked with a Composer.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class TextFieldFunction implements Function2 {
    public final String value;
    public final String label;
    public final boolean enabled;
    public final boolean singleLine;
    public final Function0 onDone;

    public TextFieldFunction(String p0, String p1, boolean p2, boolean p3, Function0 p4, int p5) {
        this.value = p0;
        this.label = p1;
        this.enabled = p2;
        this.singleLine = p3;
        this.onDone = p4;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        // The flags passed are always updateChangedFlags(24631), a fixed value, and the second
        // invoke argument is only unboxed.
        MemberScreensKt.OptionRow(this.value, this.label, this.enabled, this.singleLine, this.onDone, composer, RecomposeScopeImplKt.updateChangedFlags(24631));
        return Unit.INSTANCE;
    }
}

/*
 * Draws one of two button styles from a stored label, enabled flag and click callback, with kind
 * choosing the style.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ButtonContent implements Function2 {

    public final int kind;

    public final String label;

    public final boolean enabled;

    public final Function0 onClick;

    public ButtonContent(String str, boolean enabled, Function0 function0, int flags, int kind) {
        this.kind = kind;
        this.label = str;
        this.enabled = enabled;
        this.onClick = function0;
    }

    @Override
    public final Object invoke(final Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // Kind 0 draws the primary button and every other kind value falls to the secondary one,
        // each passing its own fixed changed flags.
        switch (this.kind) {
            case 0:
                Helpers.primaryButton(this.label, this.enabled, this.onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(391));
                break;
            default:
                Helpers.secondaryButton(this.label, this.enabled, this.onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
        }
        return Unit.INSTANCE;
    }
}

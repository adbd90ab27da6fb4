/*
 * Replays PttScreenKt.TargetBadge for a stored connection target and size, taking the Composer
 * from the first invoke argument and returning Unit.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.push.events.ConnectionTarget;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FloatActionInvoker implements Function2 {
    public final float size;
    public final ConnectionTarget target;

    public FloatActionInvoker(ConnectionTarget connectionTarget, float f, int i) {
        this.target = connectionTarget;
        this.size = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The changed flags always come from the fixed value 49, not from any field.
        PttScreenKt.TargetBadge(this.target, this.size, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49));
        return Unit.INSTANCE;
    }
}

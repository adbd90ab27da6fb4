/*
 * Restartable composable body that redraws a circular action button by passing the captured url,
 * timeout, body text and callback to app.compose.Lowered.circleActionButton.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import functions.SuspendFunction2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class RequestInvoker implements SuspendFunction2 {
    public final String url;
    public final long timeoutMillis;
    public final String body;
    public final Function0 callback;

    public RequestInvoker(String url, long timeoutMillis, String body, Function0 callback, int arity) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
        this.body = body;
        this.callback = callback;
    }

    /**
     * The incoming flags are only cast as a null check; the changed mask always comes from
     * updateChangedFlags(3511).
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        ((Integer) flags).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(3511);
        app.compose.Lowered.circleActionButton(this.url, this.timeoutMillis, this.body, this.callback,
                (Composer) composer, changed);
        return Unit.INSTANCE;
    }
}

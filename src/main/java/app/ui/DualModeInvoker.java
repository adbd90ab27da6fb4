/*
 * Restartable composable body that draws one of three views into the captured Modifier, chosen by
 * mode: the local video preview, the remote video view, or Helpers.showPlaceholder.
 */
package app.ui;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class DualModeInvoker implements Function2 {
    public final Modifier params;
    public final int mode;

    public DualModeInvoker(Modifier params, int arity, int mode) {
        this.mode = mode;
        this.params = params;
    }

    /**
     * Flags are only cast to Integer as a null check; mode 0 derives its changed mask from
     * updateChangedFlags(1), while mode 1 and every other mode use updateChangedFlags(7).
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        int mode = this.mode;
        ((Integer) flags).getClass();
        switch (mode) {
            case 0: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                CallUiKtKt.LocalVideoPreview(params, (Composer) composer, changed);
                break;
            }
            case 1: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(7);
                CallUiKtKt.RemoteVideoView(params, (Composer) composer, changed);
                break;
            }
            default: {
                int changed = RecomposeScopeImplKt.updateChangedFlags(7);
                Helpers.showPlaceholder(params, (Composer) composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

package app.ui;

import j2.Modifier;
import gb.SuspendFunction2;
import sa.Unit;
import x1.Composer;
import x1.ComposerKt;

/**
 * arity is ignored. Mode 0 renders the local preview with mask 1; mode 1 and default use mask 7.
 */
public final class DualModeInvoker implements SuspendFunction2 {
    public final Modifier params;
    public final int mode;

    public DualModeInvoker(Modifier params, int arity, int mode) {
        this.mode = mode;
        this.params = params;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        int mode = this.mode;
        ((Integer) flags).getClass();
        switch (mode) {
            case 0: {
                int changed = ComposerKt.updateChangedFlags(1);
                CallUiKt.LocalVideoPreview(params, (Composer) composer, changed);
                break;
            }
            case 1: {
                int changed = ComposerKt.updateChangedFlags(7);
                CallUiKt.RemoteVideoView(params, (Composer) composer, changed);
                break;
            }
            default: {
                int changed = ComposerKt.updateChangedFlags(7);
                Helpers.showPlaceholder(params, (Composer) composer, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Disposal callback chosen by variant: 0 does nothing, and any other value clears notifications
 * through AppHub and then stops voice replay.
 */
package app.animation;

import app.dispatch2.AppHub;

public final class ReplayStopEffect implements x1.c0_2 {
    public final int variant;

    public ReplayStopEffect(int variant) {
        this.variant = variant;
    }

    @Override // x1.c0_2
    public final void a() {
        switch (this.variant) {
            case 0:
                return;
            default:
                AppHub appHub = AppHub.INSTANCE;
                AppHub.clearNotifications(null);
                AppHub.getVoiceEngine().stopReplay();
                return;
        }
    }
}

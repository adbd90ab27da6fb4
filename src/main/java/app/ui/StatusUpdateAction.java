/*
 * Click handler that reports a route status for the captured label through AppHub.updateRoute,
 * with the status chosen by kind.
 */
package app.ui;

import app.dispatch2.AppHub;
import kotlin.Unit;

public final class StatusUpdateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final String label;

    public StatusUpdateAction(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final Object invoke() {
        // Kind 0 sends "arrived", kind 1 "in_progress", and any other value, negative ones
        // included, "completed".
        switch (kind) {
            case 0:
                AppHub.INSTANCE.updateRoute(this.label, "arrived");
                break;
            case 1:
                AppHub.INSTANCE.updateRoute(this.label, "in_progress");
                break;
            default:
                AppHub.INSTANCE.updateRoute(this.label, "completed");
                break;
        }
        return Unit.INSTANCE;
    }
}

package app.ui;

import gb.Function0;
import sa.Unit;

/**
 * Each kind starts a DashboardLoader on the scope with its own mode value: 1, 2, or 7 for any
 * other kind.
 */
public final class LaunchAction implements Function0 {
    public final int kind;
    public final wb.d_2 scope;
    public final x1.t0_2 first;
    public final x1.t0_2 second;

    public LaunchAction(wb.d_2 scope, x1.t0_2 first, x1.t0_2 second, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                    DashboardLoader loader = new DashboardLoader(first, second, null, 1);
                    rb.y.r(scope, null, null, loader, 3);
                    break;
                }
            case 1: {
                    DashboardLoader loader = new DashboardLoader(first, second, null, 2);
                    rb.y.r(scope, null, null, loader, 3);
                    break;
                }
            default: {
                    DashboardLoader loader = new DashboardLoader(first, second, null, 7);
                    rb.y.r(scope, null, null, loader, 3);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}

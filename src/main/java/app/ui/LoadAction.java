package app.ui;

import app.chat.actions.LoadBlock;
import gb.Function0;
import sa.Unit;

public final class LoadAction implements Function0 {
    public final wb.d_2 scope;
    public final x1.t0_2 loading;
    public final x1.t0_2 error;
    public final long id;
    public final j3.d1_2 client;

    public LoadAction(wb.d_2 scope, x1.t0_2 loading, x1.t0_2 error, long id, j3.d1_2 client) {
        this.scope = scope;
        this.loading = loading;
        this.error = error;
        this.id = id;
        this.client = client;
    }

    @Override
    public final Object invoke() {
        // The loading flag is set and the old error cleared before the loader starts, so the
        // screen never shows a stale error while loading.
        loading.setValue(Boolean.TRUE);
        error.setValue(null);
        LoadBlock block = new LoadBlock(id, loading, client, error, null);
        rb.y.r(scope, null, null, block, 3);
        return Unit.INSTANCE;
    }
}

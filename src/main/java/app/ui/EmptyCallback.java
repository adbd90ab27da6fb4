package app.ui;

/**
 * No-op callback, used where an action is required but nothing should happen.
 */
public final /* synthetic */ class EmptyCallback implements x1.c0_2 {
    @Override
    public final void a() {
    }
}

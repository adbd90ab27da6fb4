/*
 * A DisposableEffectResult whose dispose step does nothing at all.
 */
package app.ui;

public final /* synthetic */ class EmptyCallback implements androidx.compose.runtime.DisposableEffectResult {
    @Override
    public final void dispose() {
    }
}

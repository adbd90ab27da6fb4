/*
 * Combines two no-argument functions into one Function0 that runs them back to back and returns
 * Unit.
 */
package app.compose;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PairCallback implements Function0 {
    public final int kind;
    public final Function0 tag;
    public final Function0 theme;

    public PairCallback(Function0 tag, Function0 theme, int kind) {
        this.kind = kind;
        this.tag = tag;
        this.theme = theme;
    }

    @Override
    public final Object invoke() {
        // All four branches behave alike: tag runs first, then theme, and if tag throws, theme
        // never runs; the return values of both are discarded.
        switch (this.kind) {
            case 0:
                this.tag.invoke();
                this.theme.invoke();
                return Unit.INSTANCE;
            case 1:
                this.tag.invoke();
                this.theme.invoke();
                return Unit.INSTANCE;
            case 2:
                this.tag.invoke();
                this.theme.invoke();
                return Unit.INSTANCE;
            default:
                this.tag.invoke();
                this.theme.invoke();
                return Unit.INSTANCE;
        }
    }
}

package app.compose;

import gb.a_2;

import sa.f0_2;

public final class PairCallback implements a_2 {
    public final int kind;
    public final a_2 tag;
    public final a_2 theme;

    public PairCallback(a_2 tag, a_2 theme, int kind) {
        this.kind = kind;
        this.tag = tag;
        this.theme = theme;
    }

    @Override
    public final Object invoke() {
        // All cases do the same thing, so kind does not matter here. tag always runs before theme,
        // and if tag throws, theme is not run.
        switch (this.kind) {
            case 0:
                this.tag.invoke();
                this.theme.invoke();
                return f0_2.a;
            case 1:
                this.tag.invoke();
                this.theme.invoke();
                return f0_2.a;
            case 2:
                this.tag.invoke();
                this.theme.invoke();
                return f0_2.a;
            default:
                this.tag.invoke();
                this.theme.invoke();
                return f0_2.a;
        }
    }
}

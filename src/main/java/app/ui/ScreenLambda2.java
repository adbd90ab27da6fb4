/*
 * Captures all arguments of Helpers.screen, including three booleans and four callbacks, so the
 * call can be replayed with the stored values from a composer-driven callback.
 */
package app.ui;

import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class ScreenLambda2 implements Function2 {
    public final String title;
    public final int kind;
    public final boolean enabled;
    public final boolean selected;
    public final boolean visible;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function0 onThird;
    public final Function0 onFourth;
    public final int flags;
    public final int count;

    /**
     * Arguments are stored in the order Helpers.screen takes them. The four Function0 callbacks
     * and the three booleans share types, so a swap would still compile but the value would reach
     * the wrong screen parameter.
     */
    public ScreenLambda2(String $title, int $kind, boolean $enabled, boolean $selected, boolean $visible, Function0 $onFirst, Function0 $onSecond, Function0 $onThird, Function0 $onFour, int $flags, int $count) {
        this.title = $title;
        this.kind = $kind;
        this.enabled = $enabled;
        this.selected = $selected;
        this.visible = $visible;
        this.onFirst = $onFirst;
        this.onSecond = $onSecond;
        this.onThird = $onThird;
        this.onFourth = $onFour;
        this.flags = $flags;
        this.count = $count;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // flags is passed with bit 0 set and count is passed unchanged; the changed argument is
        // not read.
        Helpers.screen(this.title, this.kind, this.enabled, this.selected, this.visible, this.onFirst, this.onSecond, this.onThird, this.onFourth, ((Composer)$composer), ComposerKt.updateChangedFlags(this.flags | 1), this.count);
        return Unit.INSTANCE;
    }
}

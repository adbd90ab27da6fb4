/*
 * Composable callback with two shapes that share generic fields. One forwards a MessageRef, two
 * ints and a Function1 to PhoneScreensKt.renderBottomBar; the other forwards a String and an
 * Integer to SettingsSaver.settingItem. Each constructor fixes id, and invoke casts subject and
 * extra back to the types that constructor took.
 */
package app.ui;

import functions.Function1;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerKt;

public final class GroupedContentLambda implements Function2 {
    public final int id;
    public final Object subject;
    public final Object extra;
    public final int flags;
    public final int count;

    /**
     * Fixes id to 1, so invoke takes the settingItem branch, casting subject to String and extra
     * to Integer, and passes flags with bit 0 set.
     */
    public GroupedContentLambda(String $subject, Integer $extra, int $flags, int $count) {
        this.id = 1;
        this.subject = $subject;
        this.extra = $extra;
        this.flags = $flags;
        this.count = $count;
    }

    /**
     * Fixes id to 0 for the renderBottomBar branch, where subject is cast to MessageRef and extra
     * to Function1.
     */
    public GroupedContentLambda(MessageRef $subject, int $flags, int $count, Function1 $extra, int $ignored) {
        this.id = 0;
        this.subject = $subject;
        this.flags = $flags;
        this.count = $count;
        this.extra = $extra;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        switch(this.id) {
            case 0: {
                PhoneScreensKt.renderBottomBar(((MessageRef)this.subject), this.flags, this.count, ((Function1)this.extra), ((Composer)$composer), ComposerKt.updateChangedFlags(3073));
                return Unit.INSTANCE;
            }
            default: {
                SettingsSaver.settingItem(((String)this.subject), ((Integer)this.extra), ((Composer)$composer), ComposerKt.updateChangedFlags(this.flags | 1), this.count);
                return Unit.INSTANCE;
            }
        }
    }
}

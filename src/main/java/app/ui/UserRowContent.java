/*
 * Captures the arguments for SheetScaffoldKt.userRow and forwards them, together with the Composer
 * passed to invoke, each time it is invoked.
 */
package app.ui;

import push.app.core.PublicUser;
import gb.Function0;
import gb.SuspendFunction2;
import x1.Composer;
import x1.ComposerKt;
import sa.Unit;

public final class UserRowContent implements SuspendFunction2 {
    public final PublicUser user;
    public final boolean size;
    public final boolean size2;
    public final String title;
    public final String subtitle;
    public final boolean isActive;
    public final Function0 onClick;
    public final boolean isSelected;
    /**
     * Passed unchanged as userRow's final argument; it comes from the constructor's last
     * parameter, not the one before it.
     */
    public final int changedBits;

    public UserRowContent(PublicUser publicUser, boolean z, boolean z2, String str, String str2, boolean z3, Function0 function0, boolean z4, int i, int i2) {
        this.user = publicUser;
        this.size = z;
        this.size2 = z2;
        this.title = str;
        this.subtitle = str2;
        this.isActive = z3;
        this.onClick = function0;
        this.isSelected = z4;
        this.changedBits = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Always the result for the constant 1, whatever invoke's second argument holds. That
        // argument is only unboxed, which throws if it is not a Number.
        int updatedBits = ComposerKt.updateChangedFlags(1);
        SheetScaffoldKt.userRow(this.user, this.size, this.size2, this.title, this.subtitle, this.isActive, this.onClick, this.isSelected, composer, updatedBits, this.changedBits);
        return Unit.INSTANCE;
    }
}

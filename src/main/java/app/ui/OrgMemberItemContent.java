/*
 * Recomposition lambda that redraws one organisation member row through Helpers.OrgMemberItem. It
 * passes the stored member, the three booleans and the click callback.
 */
package app.ui;

import app.dispatch2.OrgMember;

public final class OrgMemberItemContent implements functions.Function2 {

    public final OrgMember member;

    public final boolean isSelected;

    public final boolean isEditable;

    public final boolean isRemovable;
    public final functions.Function0 onClick;

    public OrgMemberItemContent(OrgMember orgMember, boolean isSelected, boolean isEditable, boolean isRemovable, functions.Function0 onClick, int flags) {
        this.member = orgMember;
        this.isSelected = isSelected;
        this.isEditable = isEditable;
        this.isRemovable = isRemovable;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is cast only to check its type. The changed flags come from the
        // constant 1 through updateChangedFlags, not from the caller's mask.
        runtime.Composer composer = (runtime.Composer) obj;
        ((Integer) obj2).getClass();
        int changedFlags = runtime.ComposerKt.updateChangedFlags(1);
        Helpers.OrgMemberItem(this.member, this.isSelected, this.isEditable, this.isRemovable, this.onClick, composer, changedFlags);
        return kotlin.Unit.INSTANCE;
    }
}

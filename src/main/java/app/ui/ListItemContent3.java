/*
 * Replays DashboardScreenKt.ChannelList with the list, selected id, two callbacks and modifier
 * captured at construction. Both kind values lead to the same call, so kind only chooses the
 * branch taken; the saved changed flags get 1 ORed in before updateChangedFlags.
 */
package app.ui;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import java.util.List;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class ListItemContent3 implements Function2 {

    public final int kind;

    public final List items;

    public final String selectedId;

    public final Function1 code;

    public final Function1 roleNo;

    public final Modifier modifier;

    /**
     * Flags saved from the original call; with 0 saved, invoke passes 1 into updateChangedFlags.
     */
    public final int changed;

    /**
     * Kind arrives last but only picks the branch in invoke.
     */
    public ListItemContent3(List list, String str, Function1 code, Function1 roleNo, Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.items = list;
        this.selectedId = str;
        this.code = code;
        this.roleNo = roleNo;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object obj, Object obj2) {
        // Neither branch checks the flags integer for skipping, so each invoke calls ChannelList.
        switch (this.kind) {
            case 0:
                ((Integer) obj2).intValue();
                DashboardScreenKt.ChannelList(this.items, this.selectedId, this.code, this.roleNo, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                ((Integer) obj2).intValue();
                DashboardScreenKt.ChannelList(this.items, this.selectedId, this.code, this.roleNo, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}

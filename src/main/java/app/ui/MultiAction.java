package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

public final class MultiAction implements Function2 {
    public final int kind;
    public final int changed;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * This constructor always sets kind to 2 and ignores its kind parameter.
     */
    public MultiAction(int changed, ArrayList displays, Function1 onPick, Function0 onOpen, Function0 onShowAll, int kind) {
        this.kind = 2;
        this.changed = changed;
        this.first = displays;
        this.second = onPick;
        this.third = onOpen;
        this.fourth = onShowAll;
    }

    /**
     * The second argument goes to third and the third argument goes to second; invoke reads them
     * back in that swapped order.
     */
    public MultiAction(Object first, String second, Object third, androidx.compose.ui.Modifier fourth, int changed, int kind) {
        this.kind = kind;
        this.changed = changed;
        this.first = first;
        this.third = second;
        this.second = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                    List options = (List) this.first;
                    String label = (String) this.third;
                    Function1 onSelected = (Function1) this.second;
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.fourth;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                    ((Number) second).intValue();
                    // For kind 0, third is the label string and second is the selection callback.
                    DashboardScreen.INSTANCE.SelectableList(options, label, onSelected, modifier, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }
                break;
            case 1: {
                    androidx.compose.ui.graphics.vector.ImageVector icon = (androidx.compose.ui.graphics.vector.ImageVector) this.first;
                    String title = (String) this.third;
                    // The subtitle is read from second, which holds the constructor's third
                    // argument.
                    String subtitle = (String) this.second;
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.fourth;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                    ((Number) second).intValue();
                    DashboardScreenKt.InfoCard(icon, title, subtitle, modifier, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                }
                break;
            // Any kind other than 0 or 1 renders the selection section, with changed passed first
            // as a plain argument.
            default: {
                    ArrayList displays = (ArrayList) this.first;
                    Function1 onPick = (Function1) this.second;
                    Function0 onOpen = (Function0) this.third;
                    Function0 onShowAll = (Function0) this.fourth;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                    ((Number) second).intValue();
                    // A fixed mask is used here, and changed is not combined into it.
                    int $dirty = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(24577);
                    Helpers.SelectionSection(changed, displays, onPick, onOpen, onShowAll, composer, $dirty);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}

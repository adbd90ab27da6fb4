/*
 * Holds every argument of one DashboardScreen.showFeedList call and replays that call each time
 * invoke runs, using the first invoke argument as the Composer. The second argument is never read,
 * and the result is always Unit.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DeferredQuery implements Function2 {
    public final List items;
    public final String text;
    public final List otherItems;
    public final df.d_2 point;
    public final boolean flag;
    public final int number;
    public final gb.c_2 firstCallback;
    public final gb.c_2 secondCallback;
    public final Function0 action;
    public final gb.c_2 thirdCallback;
    public final j2.q_2 modifier;
    /**
     * changed is ORed with 1 before it is handed on, so the replayed call always gets a value with
     * its lowest bit set, while changed1 is passed on without that change.
     */
    public final int changed;
    public final int changed1;

    public DeferredQuery(List list, String str, List list2, df.d_2 point, boolean z, int i, gb.c_2 callback, gb.c_2 callback2, Function0 function0,
            gb.c_2 callback3, j2.q_2 modifier, int changed, int changed1) {
        this.items = list;
        this.text = str;
        this.otherItems = list2;
        this.point = point;
        this.flag = z;
        this.number = i;
        this.firstCallback = callback;
        this.secondCallback = callback2;
        this.action = function0;
        this.thirdCallback = callback3;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The cast throws ClassCastException if the first argument is not a Composer.
        Composer composer = (Composer) obj;
        DashboardScreen.showFeedList(this.items, this.text, this.otherItems, this.point, this.flag, this.number, this.firstCallback, this.secondCallback, this.action, this.thirdCallback, this.modifier, composer, x1.d_2.c0(this.changed | 1), x1.d_2.c0(this.changed1));
        return Unit.INSTANCE;
    }
}

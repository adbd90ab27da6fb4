/*
 * Restartable composable body that redraws one channel row: each call forwards the captured
 * channel, two booleans, title and three click callbacks to DashboardScreenKt.ChannelItem with the
 * composer it is given.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import functions.SuspendFunction2;
import kotlin.Unit;
import push.app.core.Channel;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ChannelInvoker implements SuspendFunction2 {
    public final Channel channel;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final String title;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function0 onThird;

    public ChannelInvoker(Channel channel, boolean flagOne, boolean flagTwo, String title,
                          Function0 onFirst, Function0 onSecond, Function0 onThird, int arity) {
        this.channel = channel;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.title = title;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
    }

    /**
     * The incoming flags are only cast to Integer, which throws on a null or non-Integer value;
     * the changed mask sent to ChannelItem comes from updateChangedFlags(1), not from those flags.
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        ((Integer) flags).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        DashboardScreenKt.ChannelItem(this.channel, this.flagOne, this.flagTwo, this.title,
                this.onFirst, this.onSecond, this.onThird, (Composer) composer, changed);
        return Unit.INSTANCE;
    }
}

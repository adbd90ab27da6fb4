package app.ui;

import gb.Function0;
import gb.SuspendFunction2;
import sa.Unit;
import push.app.core.Channel;
import x1.Composer;
import x1.ComposerKt;

public final class ChannelInvoker implements SuspendFunction2 {
    public final Channel channel;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final String title;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function0 onThird;

    /**
     * arity is accepted but not stored.
     */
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

    @Override
    public final Object invoke(Object composer, Object flags) {
        ((Integer) flags).getClass();
        // The changed mask is always 1.
        int changed = ComposerKt.updateChangedFlags(1);
        DashboardScreen.ChannelItem(this.channel, this.flagOne, this.flagTwo, this.title,
                this.onFirst, this.onSecond, this.onThird, (Composer) composer, changed);
        return Unit.INSTANCE;
    }
}

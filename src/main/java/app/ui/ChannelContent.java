/*
 * Binds a channel, a click callback and a modifier into a composable lambda whose target depends
 * on which constructor built it. The first constructor gives mode 0, which shows the receive
 * screen. The second, which takes the modifier before the callback, gives mode 1, which draws a
 * channel card.
 */
package app.ui;

import push.app.core.Channel;

public final class ChannelContent implements functions.Function2 {
    public final int mode;
    public final Channel channel;
    public final functions.Function0 onClick;
    public final composeui.Modifier modifier;

    /**
     * Always sets mode 0, whatever the trailing int is.
     */
    public ChannelContent(Channel channel, functions.Function0 function0, composeui.Modifier modifier, int i10) {
        this.mode = 0;
        this.channel = channel;
        this.onClick = function0;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = runtime.RecomposeScopeImplKt.updateChangedFlags(385);
                DashboardScreen.showReceiveScreen(changedFlags, onClick, modifier, channel, composer);
                return stdlib.Unit.INSTANCE;
            // Reached only by objects from the second constructor, since mode 1 is the only other
            // value ever assigned.
            default:
                runtime.Composer composer2 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags2 = runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                DispatchOfferKt.ChannelCard(changedFlags2, onClick, modifier, channel, composer2);
                return stdlib.Unit.INSTANCE;
        }
    }

    public ChannelContent(Channel channel, composeui.Modifier modifier, functions.Function0 function0, int i10) {
        this.mode = 1;
        this.channel = channel;
        this.modifier = modifier;
        this.onClick = function0;
    }
}

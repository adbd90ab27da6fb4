/*
 * Renders the channel's message list by calling ChatScreens.MessageList with the captured channel
 * target, navigator, dismiss and reply callbacks, content slot and haptics value, plus the
 * caller's composer. Both variants make exactly the same call, so the variant value does not
 * change the result; each returns sa.f0_2.a.
 */
package app.channel;

import app.push.events.ConnectionTarget;

import app.render2.ScreenNavigator;

public final class ChannelSheet implements gb.e_2 {
    public final ConnectionTarget $channel;
    public final gb.e_2 $content;
    public final int $dispatcher;
    public final j2.q_2 $haptics;
    public final gb.c_2 $onDismiss;
    public final gb.c_2 $onReply;
    public final ScreenNavigator $router;
    public final int variant;

    public ChannelSheet(ConnectionTarget channel, ScreenNavigator router, gb.c_2 onDismiss, gb.c_2 onReply, gb.e_2 content, j2.q_2 haptics, int dispatcher, int variant) {
        this.variant = variant;
        this.$channel = channel;
        this.$router = router;
        this.$onDismiss = onDismiss;
        this.$onReply = onReply;
        this.$content = content;
        this.$haptics = haptics;
        this.$dispatcher = dispatcher;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        x1.o_2 composer = (x1.o_2) obj;
        switch (i) {
            case 0:
                ((Integer) obj2).intValue();
                // The stored int gets its lowest bit forced on before it goes to x1.d_2.c0: a
                // stored 4 becomes 5, and a stored 5 stays 5.
                ChatScreens.MessageList(this.$channel, this.$router, this.$onDismiss, this.$onReply, this.$content, this.$haptics, composer, x1.d_2.c0(this.$dispatcher | 1));
                return sa.f0_2.a;
            default:
                ((Integer) obj2).intValue();
                ChatScreens.MessageList(this.$channel, this.$router, this.$onDismiss, this.$onReply, this.$content, this.$haptics, composer, x1.d_2.c0(this.$dispatcher | 1));
                return sa.f0_2.a;
        }
    }
}

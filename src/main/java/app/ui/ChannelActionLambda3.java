/*
 * Zero-argument action that calls one stored callback with a form of a single Channel, picked by
 * the variant number, and then returns Unit. The callback is untyped, so it must accept whatever
 * the chosen variant passes.
 */
package app.ui;

import app.push.events.ChannelTarget;
import kotlin.Unit;
import push.app.core.Channel;

public final class ChannelActionLambda3 implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final kotlin.jvm.functions.Function1 callback;
    public final Channel channel;

    public ChannelActionLambda3(kotlin.jvm.functions.Function1 callback, Channel channel, int i) {
        this.variant = i;
        this.callback = callback;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.callback.invoke(this.channel);
                return Unit.INSTANCE;
            case 1:
                // Variants 1 and 3 both send "c:" followed by the id. Variant 2 sends "channel:"
                // followed by the id, so id 42 gives "channel:42".
                this.callback.invoke("c:" + this.channel.getId());
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke("channel:" + this.channel.getId());
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke("c:" + this.channel.getId());
                return Unit.INSTANCE;
            default:
                // Any variant outside 0 to 3, negative ones included, wraps the channel in a
                // ChannelTarget.
                this.callback.invoke(new ChannelTarget(this.channel));
                return Unit.INSTANCE;
        }
    }
}

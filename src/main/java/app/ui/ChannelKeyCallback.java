/*
 * Builds a string key from a channel id and hands it to onResult. kind picks the format, and the
 * two-argument constructor always sets kind 0.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import push.app.core.Channel;
import kotlin.Unit;

public final class ChannelKeyCallback implements Function0 {
    public final int kind;
    public final Channel channel;
    public final Function1 onResult;

    public ChannelKeyCallback(Function1 p0, Channel p1, int p2) {
        this.kind = p2;
        this.onResult = p0;
        this.channel = p1;
    }

    public ChannelKeyCallback(Channel p0, Function1 p1) {
        this.kind = 0;
        this.channel = p0;
        this.onResult = p1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0 -> {
                // Only kind 0 tolerates a null channel, and then onResult is never called. Kinds 1
                // and above read channel directly and throw on null.
                Channel c_0 = this.channel;
                if (c_0 != null) {
                    Function1 function1 = this.onResult;
                    // For id 42, kind 0 gives c:42, kind 1 gives channel:42, and any other kind
                    // passes 42 unchanged.
                    String charsequence = "c:" + c_0.getId();
                    function1.invoke(charsequence);
                }
            }
            case 1 -> {
                String key = "channel:" + this.channel.getId();
                this.onResult.invoke(key);
            }
            default -> {
                String key = this.channel.getId();
                this.onResult.invoke(key);
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Click action that flips a channel's mute setting by sending a "channel" update through AppHub.
 */
package app.ui;

import app.dispatch2.AppHub;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import push.app.core.Channel;

public final class ChannelSettingAction implements Function0 {

    public final int variant;
    public final Channel channel;

    public ChannelSettingAction(int variant, Channel channel) {
        this.variant = variant;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                AppHub hub = AppHub.INSTANCE;
                Channel target = channel;
                // The new value comes from the Channel object captured when this action was built:
                // a muted channel sends false and an unmuted one sends true.
                hub.sendTargetUpdate("channel", target.getId(), null, !target.isMuted());
                break;
            }
            default: {
                AppHub hub = AppHub.INSTANCE;
                Channel target = channel;
                hub.sendTargetUpdate("channel", target.getId(), null, !target.isMuted());
                break;
            }
        }

        return Unit.INSTANCE;
    }
}

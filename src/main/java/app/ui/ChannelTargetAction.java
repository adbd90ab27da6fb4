/*
 * Click action bound to one channel target. Variants 0 and 1 both start a talk on the target
 * through AppHub and return that call's result. Any other variant updates AppHub's notify target
 * and returns Unit.
 */
package app.ui;

import app.dispatch2.AppHub;
import app.push.events.ChannelTarget;

public final class ChannelTargetAction implements functions.Function0 {

    public final int variant;

    public final ChannelTarget target;

    /**
     * The variant is stored as given, and every value other than 0 and 1 selects the notify-target
     * branch.
     */
    public ChannelTargetAction(ChannelTarget channelTarget, int variant) {
        this.variant = variant;
        this.target = channelTarget;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AppHub.startTalk(this.target);
            case 1:
                return AppHub.startTalk(this.target);
            default:
                ChannelTarget channelTarget = this.target;
                AppHub.INSTANCE.updateNotifyTarget(channelTarget);
                return kotlin.Unit.INSTANCE;
        }
    }
}

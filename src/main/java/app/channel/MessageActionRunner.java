package app.channel;

import push.app.core.Message;

/**
 * Same behaviour as MessageActionTrigger: it passes the captured message to the callback, whatever
 * the variant.
 */
public final class MessageActionRunner implements gb.a_2 {
    public final int variant;
    public final gb.c_2 $onAction;
    public final Message $this_actions;

    public MessageActionRunner(gb.c_2 onAction, Message message, int variant) {
        this.variant = variant;
        this.$onAction = onAction;
        this.$this_actions = message;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Any result from the callback is dropped, and unit is returned instead.
                this.$onAction.invoke(this.$this_actions);
                return sa.f0_2.a;
            default:
                this.$onAction.invoke(this.$this_actions);
                return sa.f0_2.a;
        }
    }
}

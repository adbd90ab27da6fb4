/*
 * Binds one message to a single-argument action so it can be run later with no arguments; both
 * variants call the action with that message and return Unit, so the variant never changes the
 * behavior.
 */
package app.channel;

import push.app.core.Message;

public final class MessageActionRunner implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final kotlin.jvm.functions.Function1 $onAction;
    public final Message $this_actions;

    public MessageActionRunner(kotlin.jvm.functions.Function1 onAction, Message message, int variant) {
        this.variant = variant;
        this.$onAction = onAction;
        this.$this_actions = message;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.$onAction.invoke(this.$this_actions);
                return kotlin.Unit.INSTANCE;
            default:
                this.$onAction.invoke(this.$this_actions);
                return kotlin.Unit.INSTANCE;
        }
    }
}

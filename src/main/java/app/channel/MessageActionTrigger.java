/*
 * Defers an action on a captured message: invoking it passes the message to the one-argument
 * onAction callback and returns Unit. The two variants are identical, and the message is the one
 * given at construction, not one looked up later.
 */
package app.channel;

import push.app.core.Message;

public final class MessageActionTrigger implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final Message $message;
    public final kotlin.jvm.functions.Function1 $onAction;

    public MessageActionTrigger(kotlin.jvm.functions.Function1 onAction, Message message, int variant) {
        this.variant = variant;
        this.$onAction = onAction;
        this.$message = message;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.$onAction.invoke(this.$message);
                return kotlin.Unit.INSTANCE;
            default:
                this.$onAction.invoke(this.$message);
                return kotlin.Unit.INSTANCE;
        }
    }
}

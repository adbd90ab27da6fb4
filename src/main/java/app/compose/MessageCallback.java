/*
 * Binds a MailMessage to a one-argument callback, turning it into a no-argument Function0 that can
 * be invoked later.
 */
package app.compose;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import push.app.core.MailMessage;

import kotlin.Unit;

public final class MessageCallback implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final MailMessage message;

    public MessageCallback(Function1 callback, MailMessage message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        // Each kind, case 0 or otherwise, passes the stored message to callback, discards its
        // result and returns Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.message);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.message);
                return Unit.INSTANCE;
        }
    }
}

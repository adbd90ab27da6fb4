package app.compose;

import gb.a_2;
import gb.c_2;

import push.app.core.MailMessage;

import sa.f0_2;

public final class MessageCallback implements a_2 {
    public final int kind;
    public final c_2 callback;
    public final MailMessage message;

    public MessageCallback(c_2 callback, MailMessage message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        // Both branches make the same call, so kind has no effect on the result.
        switch (this.kind) {
            case 0:
                // Hands the stored message to the callback and drops whatever it returns; a null
                // callback throws here rather than being skipped.
                this.callback.invoke(this.message);
                return f0_2.a;
            default:
                this.callback.invoke(this.message);
                return f0_2.a;
        }
    }
}

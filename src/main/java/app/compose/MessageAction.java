/*
 * Keeps a message, selected state and flags, and on invoke renders them through
 * StringResources.showMessage with the composer.
 */
package app.compose;

import gb.e_2;

import messages.StringResources;

import push.app.core.MailMessage;

import sa.f0_2;

import x1.d_2;
import x1.o_2;

public final class MessageAction implements e_2 {
    public final MailMessage message;
    public final boolean selected;
    public final int flags;

    public MessageAction(MailMessage message, boolean selected, int flags) {
        this.message = message;
        this.selected = selected;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).intValue();
        StringResources.showMessage(this.message, this.selected, (o_2) composer, d_2.c0(this.flags | 1));
        return f0_2.a;
    }
}

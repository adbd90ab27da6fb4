/*
 * Click handler that reports one contact to a single-argument callback, choosing the payload by
 * mode.
 */
package app.ui;

import app.push.events.DmTarget;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import push.app.core.Contact;

public final class ContactAction implements Function0 {
    public final Function1 callback;
    public final Contact contact;
    public final int mode;

    public ContactAction(Function1 callback, Contact contact, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.contact = contact;
    }

    @Override
    public final Object invoke() {
        Contact captured = this.contact;
        Function1 inner = this.callback;
        // Modes 0, 2 and any other value except 1 send the string "d:" followed by the contact id,
        // so id 42 yields "d:42"; mode 1 sends a DmTarget built from contact.toPublicUser()
        // instead.
        switch (this.mode) {
            case 0: {
                inner.invoke("d:" + captured.getId());
                return Unit.INSTANCE;
            }
            case 1: {
                inner.invoke(new DmTarget(captured.toPublicUser()));
                return Unit.INSTANCE;
            }
            case 2: {
                inner.invoke("d:" + captured.getId());
                return Unit.INSTANCE;
            }
            default: {
                inner.invoke("d:" + captured.getId());
                return Unit.INSTANCE;
            }
        }
    }
}

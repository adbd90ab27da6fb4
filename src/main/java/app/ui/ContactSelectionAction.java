package app.ui;

import gb.a_2;
import java.util.Set;
import push.app.core.Contact;
import sa.f0_2;
import ta.b0_2;
import x1.t0_2;

public final class ContactSelectionAction implements a_2 {
    public final int kind;
    public final t0_2 selectedIds;
    public final Contact contact;

    public ContactSelectionAction(Contact p0, t0_2 p1, int p2) {
        this.kind = p2;
        this.contact = p0;
        this.selectedIds = p1;
    }

    @Override
    public final Object invoke() {
        // Kind 1 toggles membership. Any other kind only adds the id, so repeated calls leave the
        // set unchanged.
        switch (this.kind) {
            case 1 -> {
                // Toggles the contact's membership in the selection
                Set set = (Set) this.selectedIds.getValue();
                // The new set from b0_2 is written back to the state rather than changing the old
                // set.
                if (set.contains(this.contact.getId())) {
                    t0_2 mutablestate = this.selectedIds;
                    Set set1 = (Set) mutablestate.getValue();
                    String s = this.contact.getId();
                    Set newset1 = b0_2.Q(set1, s);
                    mutablestate.setValue(newset1);
                } else {
                    t0_2 mutablestate1 = this.selectedIds;
                    Set set2 = (Set) mutablestate1.getValue();
                    String s1 = this.contact.getId();
                    Set newset2 = b0_2.S(set2, s1);
                    mutablestate1.setValue(newset2);
                }
            }
            default -> {
                t0_2 mutablestate = this.selectedIds;
                mutablestate.setValue(b0_2.S((Set) mutablestate.getValue(), this.contact.getId()));
            }
        }
        return f0_2.a;
    }
}

/*
 * Updates a MutableState holding a Set of contact ids for one contact: kind 1 flips that contact's
 * membership and every other kind adds it. Each update stores a new set built by SetsKt.plus or
 * minus rather than changing the old one in place, so the state receives a fresh value.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import java.util.Set;
import push.app.core.Contact;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import androidx.compose.runtime.MutableState;

public final class ContactSelectionAction implements Function0 {
    public final int kind;
    public final MutableState selectedIds;
    public final Contact contact;

    public ContactSelectionAction(Contact p0, MutableState p1, int p2) {
        this.kind = p2;
        this.contact = p0;
        this.selectedIds = p1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1 -> {
                // Toggles the contact's membership in the selection
                Set set = (Set) this.selectedIds.getValue();
                // For example, with {a, b} selected, toggling b stores {a} and toggling c stores
                // {a, b, c}. The set is read once for the test and again for the update.
                if (set.contains(this.contact.getId())) {
                    MutableState mutablestate = this.selectedIds;
                    Set set1 = (Set) mutablestate.getValue();
                    String s = this.contact.getId();
                    Set newset1 = SetsKt.minus(set1, s);
                    mutablestate.setValue(newset1);
                } else {
                    MutableState mutablestate1 = this.selectedIds;
                    Set set2 = (Set) mutablestate1.getValue();
                    String s1 = this.contact.getId();
                    Set newset2 = SetsKt.plus(set2, s1);
                    mutablestate1.setValue(newset2);
                }
            }
            // Adding an id that is already present yields a set with the same elements, so
            // repeated calls leave the contents unchanged.
            default -> {
                MutableState mutablestate = this.selectedIds;
                mutablestate.setValue(SetsKt.plus((Set) mutablestate.getValue(), this.contact.getId()));
            }
        }
        return Unit.INSTANCE;
    }
}

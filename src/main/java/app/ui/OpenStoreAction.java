/*
 * A parameterless action whose three Object fields change meaning with kind. Kind 0 hands a
 * contact on and runs a follow-up, kind 1 clears a state and passes a fleet unit id on, and any
 * other kind starts a purchase for a product. Each branch casts primary, secondary and callback to
 * the types it needs, so a field set that does not match its kind throws ClassCastException.
 */
package app.ui;

import app.callbacks.CallableAdapter;
import app.dispatch2.AppHub;
import app.push.events.ContactEntry;
import gb.a_2;
import gb.c_2;
import app.tasks2.d1_2;
import java.util.List;
import push.app.core.StoreProduct;
import push.app.ui.FleetUnit;
import sa.f0_2;
import x1.t0_2;

public final class OpenStoreAction implements a_2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object callback;

    public OpenStoreAction(Object p0, Object p1, Object p2, int p3) {
        this.kind = p3;
        this.primary = p0;
        this.secondary = p1;
        this.callback = p2;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                ContactEntry contactentry = (ContactEntry) secondary;
                ((c_2) primary).invoke(contactentry);
                ((a_2) callback).invoke();
            }
            case 1 -> {
                t0_2 mutablestate = (t0_2) callback;
                List list = DashboardScreen.serviceTypes;
                // The t0_2 state is set to FALSE before primary receives the FleetUnit id.
                mutablestate.setValue(Boolean.FALSE);
                ((c_2) primary).invoke(((FleetUnit) secondary).id);
            }
            default -> {
                StoreProduct storeproduct = (StoreProduct) primary;
                d1_2 uriHandler = (d1_2) secondary;
                AppHub appHub = AppHub.INSTANCE;
                // The product id goes to AppHub.startPurchase together with callback and an
                // adapter around uriHandler's openUri, whose JVM signature takes one String and
                // returns void.
                AppHub.startPurchase(storeproduct.getId(), new CallableAdapter(1, uriHandler, d1_2.class, "openUri", "openUri(Ljava/lang/String;)V", 0, 16), (a_2) callback);
            }
        }
        return f0_2.a;
    }
}

/*
 * Composable content lambda that redraws the contact sheet from the stored aircraft contact,
 * vessel contact, dismiss callback and inner content. Both branches of invoke make the identical
 * SheetScaffoldKt.ContactSheet call, so the variant does not change what is drawn.
 */
package app.ui;

import push.app.core.AircraftContact;
import push.app.core.VesselContact;

public final class ContactSheetContent implements kotlin.jvm.functions.Function2 {

    public final AircraftContact aircraftContact;

    public final VesselContact vesselContact;

    public final kotlin.jvm.functions.Function0 onDismiss;

    public final kotlin.jvm.functions.Function2 content;
    public final int variant;

    public ContactSheetContent(AircraftContact aircraftContact, VesselContact vesselContact, kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function2 content, int flags, int variant) {
        this.variant = variant;
        this.aircraftContact = aircraftContact;
        this.vesselContact = vesselContact;
        this.onDismiss = onDismiss;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // The cast of the second argument to Integer only checks its type. Its value does
                // not feed the flags passed below.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The flags come from updateChangedFlags on the fixed mask 3457, so ContactSheet
                // receives the same changed flags on every call, whatever the caller's mask was.
                int changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3457);
                SheetScaffoldKt.ContactSheet(this.aircraftContact, this.vesselContact, this.onDismiss, this.content, composer, changedFlags);
                break;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3457);
                SheetScaffoldKt.ContactSheet(this.aircraftContact, this.vesselContact, this.onDismiss, this.content, composer2, changedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

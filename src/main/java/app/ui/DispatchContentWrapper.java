/*
 * Defers one of two dispatch panels until it is invoked with a composer:
 * CallStateFactory.facilityPanel for variants 0 and 1, and DashboardScreen.showUnitList otherwise.
 * Both constructors fill the same thirteen fields. The second constructor uses those fields for
 * different roles, so several are declared as Object or a loose function type, and invoke casts
 * them back according to variant.
 */
package app.ui;

import java.util.List;
import push.app.core.Contact;
import push.app.core.OrgFacility;
import push.app.ui.FleetUnit;

public final class DispatchContentWrapper implements gb.e_2 {

    public final int variant;
    /**
     * Holds an OrgFacility for variants 0 and 1 and a FleetUnit for variant 2.
     */
    public final Object target;
    public final List units;
    /**
     * Holds a List of contacts for facilityPanel or a single Contact for showUnitList.
     */
    public final Object contacts;
    public final j2.q_2 modifier;
    /**
     * In variant 2, items, selectedItem, schedule and onConfirm each hold a gb.a_2 callback.
     */
    public final Object items;
    public final String title;
    public final Object selectedItem;
    public final Object schedule;
    public final boolean canDispatch;
    public final boolean extended;
    public final gb.c_2 onSelect;
    public final sa.f_2 onConfirm;

    /**
     * The caller chooses variant. Only 0 and 1 send these fields to facilityPanel; any other value
     * routes them into the showUnitList casts.
     */
    public DispatchContentWrapper(OrgFacility operation, List availableUnits, List availableContacts, j2.q_2 modifier, List items, String title, TrafficMapPoint selectedItem, sa.l_2 schedule, boolean canDispatch, boolean extended, gb.c_2 onSelect, gb.c_2 onConfirm, int changed, int variant) {
        this.variant = variant;
        this.target = operation;
        this.units = availableUnits;
        this.contacts = availableContacts;
        this.modifier = modifier;
        this.items = items;
        this.title = title;
        this.selectedItem = selectedItem;
        this.schedule = schedule;
        this.canDispatch = canDispatch;
        this.extended = extended;
        this.onSelect = onSelect;
        this.onConfirm = onConfirm;
    }

    /**
     * Sets variant 2 and places each argument in the field that the default branch reads back, in
     * showUnitList's parameter order. Go by the assignments below.
     */
    public DispatchContentWrapper(FleetUnit unit, List items, boolean onSelect, String assigned, Contact onConfirm, boolean composer, gb.a_2 changed, gb.c_2 modifier, gb.a_2 changed1, gb.a_2 modifier1, gb.a_2 type, j2.q_2 onSelected, int onConfirmed) {
        this.variant = 2;
        this.target = unit;
        this.units = items;
        this.canDispatch = onSelect;
        this.title = assigned;
        this.contacts = onConfirm;
        this.extended = composer;
        this.items = changed;
        this.onSelect = modifier;
        this.selectedItem = changed1;
        this.schedule = modifier1;
        this.onConfirm = type;
        this.modifier = onSelected;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.variant) {
            case 0:
                // Cases 0 and 1 make the identical call, and both pass the constant 3073 through
                // x1.d_2.c0.
                CallStateFactory.facilityPanel((OrgFacility) this.target, this.units, (List) this.contacts, this.modifier, (List) this.items, this.title, (TrafficMapPoint) this.selectedItem, (sa.l_2) this.schedule, this.canDispatch, this.extended, this.onSelect, (gb.c_2) this.onConfirm, (x1.o_2) o, x1.d_2.c0(3073));
                break;
            case 1:
                CallStateFactory.facilityPanel((OrgFacility) this.target, this.units, (List) this.contacts, this.modifier, (List) this.items, this.title, (TrafficMapPoint) this.selectedItem, (sa.l_2) this.schedule, this.canDispatch, this.extended, this.onSelect, (gb.c_2) this.onConfirm, (x1.o_2) o, x1.d_2.c0(3073));
                break;
            default:
                DashboardScreen.showUnitList((FleetUnit) this.target, this.units, this.canDispatch, this.title, (Contact) this.contacts, this.extended, (gb.a_2) this.items, this.onSelect, (gb.a_2) this.selectedItem, (gb.a_2) this.schedule, (gb.a_2) this.onConfirm, this.modifier, (x1.o_2) o, x1.d_2.c0(1));
                break;
        }
        return sa.f0_2.a;
    }
}

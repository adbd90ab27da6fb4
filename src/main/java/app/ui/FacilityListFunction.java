/*
 * Holds the eleven arguments of an AppChrome.FacilityList call and replays the call on each
 * invoke, with the first invoke argument cast to o_2 as the composer.
 */
package app.ui;

import gb.c_2;
import gb.e_2;
import j2.q_2;
import java.util.List;
import push.app.core.OrgFacility;
import sa.f0_2;
import sa.l_2;
import x1.d_2;
import x1.o_2;

public final class FacilityListFunction implements e_2 {
    public final OrgFacility facility;
    public final List listA;
    public final List listB;
    public final q_2 modifier;
    public final List listC;
    public final String label;
    public final TrafficMapPoint point;
    public final l_2 pair;
    public final c_2 onPick;
    public final c_2 onLongPress;
    public final int changed;

    /**
     * Parameters are stored one-to-one and forwarded in the same order, with modifier placed
     * between the second and third list. Swapping the three List fields therefore changes what
     * FacilityList receives, and each value is passed as given, with no null check.
     */
    public FacilityListFunction(OrgFacility of, List list1, List list2, q_2 modif, List list3, String s, TrafficMapPoint trafficmappoint, l_2 pair, c_2 func1, c_2 func2, int i) {
        this.facility = of;
        this.listA = list1;
        this.listB = list2;
        this.modifier = modif;
        this.listC = list3;
        this.label = s;
        this.point = trafficmappoint;
        this.pair = pair;
        this.onPick = func1;
        this.onLongPress = func2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        o_2 composer = (o_2) p0;
        ((Integer) p1).intValue();
        // The mask comes from the stored changed value with its lowest bit set, so 4 becomes 5
        // before it is passed to d_2.c0.
        int i = d_2.c0(this.changed | 1);
        AppChrome.FacilityList(this.facility, this.listA, this.listB, this.modifier, this.listC, this.label, this.point, this.pair, this.onPick, this.onLongPress, composer, i);
        return f0_2.a;
    }
}

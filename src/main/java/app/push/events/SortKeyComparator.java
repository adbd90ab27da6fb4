/*
 * One comparator for four element types, chosen by kind: 0 orders File by name, 1 orders
 * DispatchOffer by sortKey, 2 orders RttMeasurement by rttMs, and any other value orders
 * WeatherNotificationCandidate by getKey. compareValues puts null before non-null. Elements of the
 * wrong type for kind throw ClassCastException.
 */
package app.push.events;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import push.app.core.DispatchOffer;

public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int n) {
        this.kind = n;
    }

    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            default: {
                return ComparisonsKt.compareValues(((WeatherNotificationCandidate) object).getKey(), ((WeatherNotificationCandidate) object2).getKey());
            }
            case 2: {
                return ComparisonsKt.compareValues(((RttMeasurement) object).rttMs, ((RttMeasurement) object2).rttMs);
            }
            case 1: {
                // The arguments are swapped, so offers sort by sortKey in descending order.
                return ComparisonsKt.compareValues(((DispatchOffer) object2).sortKey(), ((DispatchOffer) object).sortKey());
            }
            case 0: 
        }
        return ComparisonsKt.compareValues(((File) object).getName(), ((File) object2).getName());
    }
}

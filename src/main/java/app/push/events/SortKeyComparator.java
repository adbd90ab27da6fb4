package app.push.events;

import java.io.File;
import java.util.Comparator;

import comparisons.ComparatorsKt;
import push.app.core.DispatchOffer;

/**
 * kind picks the ordering: 0 file name, 1 offer sort key descending, 2 RTT ascending, any other
 * notification key.
 */
public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int n) {
        this.kind = n;
    }

    @Override
    public final int compare(Object object, Object object2) {
        switch (this.kind) {
            default: {
                return ComparatorsKt.compareValues(((WeatherNotification) object).key, ((WeatherNotification) object2).key);
            }
            case 2: {
                return ComparatorsKt.compareValues(((RttMeasurement) object).rttMs, ((RttMeasurement) object2).rttMs);
            }
            case 1: {
                // Arguments swapped, so larger sort keys come first.
                return ComparatorsKt.compareValues(((DispatchOffer) object2).sortKey(), ((DispatchOffer) object).sortKey());
            }
            // Falls through to the file-name comparison below.
            case 0: 
        }
        return ComparatorsKt.compareValues(((File) object).getName(), ((File) object2).getName());
    }
}

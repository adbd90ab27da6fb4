/*
 * Immutable latitude and longitude pair with value equality.
 */
package app.ui;

import app.util.StringFormat;

public final class DispatchMapPoint {

    public final double lat;

    public final double lon;

    public DispatchMapPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DispatchMapPoint)) {
            return false;
        }
        DispatchMapPoint other = (DispatchMapPoint) obj;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==. This
        // keeps equals consistent with hashCode.
        return Double.compare(this.lat, other.lat) == 0 && Double.compare(this.lon, other.lon) == 0;
    }

    public final int hashCode() {
        // Latitude is weighted by 31 before lon is added, so swapped coordinates such as (1, 2)
        // and (2, 1) usually hash differently.
        return Double.hashCode(this.lon) + (Double.hashCode(this.lat) * 31);
    }

    public final String toString() {
        return new StringBuilder("DispatchMapPoint(lat=").append(this.lat).append(", lon=").append(this.lon).append(")").toString();
    }
}

/*
 * An immutable value holding a bounding box as west, south, east and north coordinates, with value
 * equality, a matching hash and a readable string form.
 */
package app.ui;

public final class TrafficViewport {
    public final double west;
    public final double south;
    public final double east;
    public final double north;

    public TrafficViewport(double d, double d2, double d3, double d4) {
        this.west = d;
        this.south = d2;
        this.east = d3;
        this.north = d4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrafficViewport)) {
            return false;
        }
        TrafficViewport trafficViewport = (TrafficViewport) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with the Double.hashCode values used below.
        if (Double.compare(this.west, trafficViewport.west) == 0 && Double.compare(this.south, trafficViewport.south) == 0 && Double.compare(this.east, trafficViewport.east) == 0 && Double.compare(this.north, trafficViewport.north) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This equals ((west*31 + south)*31 + east)*31 + north over the per-field hashes, so all
        // four fields affect the result.
        return Double.hashCode(this.north) + (((Double.hashCode(this.west) * 31 + Double.hashCode(this.south)) * 31 + Double.hashCode(this.east)) * 31);
    }

    @Override
    public final String toString() {
        // For the values (1, 2, 3, 4) this yields TrafficViewport(west=1.0, south=2.0, east=3.0,
        // north=4.0).
        StringBuilder builder = new StringBuilder("TrafficViewport(west=");
        builder.append(this.west);
        builder.append(", south=");
        builder.append(this.south);
        builder.append(", east=");
        builder.append(this.east);
        builder.append(", north=");
        return builder.append(this.north).append(")").toString();
    }
}

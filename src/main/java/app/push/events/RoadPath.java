/*
 * Route value holding the path points plus a distance in metres and a duration in seconds.
 * Equality compares the point lists with equals and the two doubles with Double.compare.
 */
package app.push.events;

import java.util.ArrayList;
import java.util.List;

import helpers.ComposeHelpers;

public final class RoadPath {
    public final ArrayList points;
    public final double metres;
    public final double seconds;

    public RoadPath(ArrayList arrayList, double d, double d2) {
        this.points = arrayList;
        this.metres = d;
        this.seconds = d2;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this path and its hash.
     */
    public final List getPoints() {
        return this.points;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof RoadPath)) return false;
        object = (RoadPath) object;
        if (!this.points.equals(((RoadPath) object).points)) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(this.metres, ((RoadPath) object).metres) != 0) return false;
        if (Double.compare(this.seconds, ((RoadPath) object).seconds) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.seconds) + ComposeHelpers.combineHash(this.points.hashCode() * 31, 31, this.metres);
    }

    @Override
    public final String toString() {
        return "RoadPath(points=" + this.points + ", metres=" + this.metres + ", seconds=" + this.seconds + ")";
    }
}

/*
 * Immutable value type for a map center and its latitude and longitude spans. Equality, hashing
 * and the text form all cover the four doubles.
 */
package app.ui;

import app.util.StringFormat;
import helpers.ComposeHelpers;

public final class WeatherMapViewport {
    public final double latitude;
    public final double longitude;
    public final double latitudeSpan;
    public final double longitudeSpan;

    public WeatherMapViewport(double latitude, double longitude) {
        // Center-only form: both spans are set to 0.0.
        this(latitude, longitude, 0.0d, 0.0d);
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares. It starts from latitude times 31,
        // folds in longitude and latitudeSpan, then adds the hash of longitudeSpan.
        return Double.hashCode(this.longitudeSpan) + ComposeHelpers.combineHash(ComposeHelpers.combineHash(Double.hashCode(this.latitude) * 31, 31, this.longitude), 31, this.latitudeSpan);
    }

    @Override
    public final String toString() {
        StringBuilder builder = StringFormat.begin("WeatherMapViewport(latitude=", this.latitude, ", longitude=");
        builder.append(this.longitude);
        ComposeHelpers.appendPair(builder, ", latitudeSpan=", this.latitudeSpan, ", longitudeSpan=");
        return builder.append(this.longitudeSpan).append(")").toString();
    }

    public WeatherMapViewport(double latitude, double longitude, double latitudeSpan, double longitudeSpan) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeSpan = latitudeSpan;
        this.longitudeSpan = longitudeSpan;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeatherMapViewport)) {
            return false;
        }
        WeatherMapViewport weatherMapViewport = (WeatherMapViewport) obj;
        // Double.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, unlike ==.
        if (Double.compare(this.latitude, weatherMapViewport.latitude) != 0 || Double.compare(this.longitude, weatherMapViewport.longitude) != 0 || Double.compare(this.latitudeSpan, weatherMapViewport.latitudeSpan) != 0 || Double.compare(this.longitudeSpan, weatherMapViewport.longitudeSpan) != 0) {
            return false;
        }
        return true;
    }
}

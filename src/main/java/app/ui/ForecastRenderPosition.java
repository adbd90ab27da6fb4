/*
 * Value pair of a forecast frame index and a blend factor, compared field by field so two
 * positions are equal only when both match.
 */
package app.ui;

public final class ForecastRenderPosition {
    public final float blend;
    public final int frameIndex;

    public ForecastRenderPosition(int i, float f) {
        this.frameIndex = i;
        this.blend = f;
    }

    public final float getBlend() {
        return this.blend;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForecastRenderPosition)) {
            return false;
        }
        ForecastRenderPosition forecastRenderPosition = (ForecastRenderPosition) obj;
        if (this.frameIndex != forecastRenderPosition.frameIndex) {
            return false;
        }
        // Float.compare rather than == makes NaN equal to NaN and keeps 0.0 and -0.0 distinct,
        // which agrees with Float.hashCode below.
        return Float.compare(this.blend, forecastRenderPosition.blend) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines as 31 times the index plus the blend hash, so equal positions always hash
        // alike.
        return Float.hashCode(this.blend) + (Integer.hashCode(this.frameIndex) * 31);
    }

    @Override
    public final String toString() {
        return "WeatherForecastRenderPosition(frameIndex=" + this.frameIndex + ", blend=" + this.blend + ")";
    }
}

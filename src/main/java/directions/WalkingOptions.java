/*
 * Immutable value holding three optional walking parameters, any of which may be null. Equality
 * and hashing use all three fields and treat null as its own value, so two instances with the same
 * fields behave as the same map key.
 */
package directions;

public final class WalkingOptions {

    public final Double walkingSpeed;

    public final Double walkwayBias;

    public final Double alleyBias;

    public WalkingOptions(Double walkingSpeed, Double walkwayBias, Double alleyBias) {
        this.walkingSpeed = walkingSpeed;
        this.walkwayBias = walkwayBias;
        this.alleyBias = alleyBias;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WalkingOptions) {
            WalkingOptions other = (WalkingOptions) o;
            Double walkingSpeed = this.walkingSpeed;
            // Double.equals compares bit patterns, so NaN matches NaN here while 0.0 and -0.0 do
            // not. Null matches only null.
            if (walkingSpeed == null ? other.walkingSpeed == null : walkingSpeed.equals(other.walkingSpeed)) {
                Double walkwayBias = this.walkwayBias;
                if (walkwayBias == null ? other.walkwayBias == null : walkwayBias.equals(other.walkwayBias)) {
                    Double alleyBias = this.alleyBias;
                    if (alleyBias == null ? other.alleyBias == null : alleyBias.equals(other.alleyBias)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Double walkingSpeed = this.walkingSpeed;
        // Starting from 1000003, each field is XORed into the running value and multiplied by
        // 1000003, with null hashing as 0. The last field is XORed in without a final multiply.
        int h = ((walkingSpeed == null ? 0 : walkingSpeed.hashCode()) ^ 1000003) * 1000003;
        Double walkwayBias = this.walkwayBias;
        h = (h ^ (walkwayBias == null ? 0 : walkwayBias.hashCode())) * 1000003;
        Double alleyBias = this.alleyBias;
        return (alleyBias != null ? alleyBias.hashCode() : 0) ^ h;
    }

    @Override
    public final String toString() {
        return "WalkingOptions{walkingSpeed=" + walkingSpeed + ", walkwayBias=" + walkwayBias + ", alleyBias="
                + alleyBias + "}";
    }
}

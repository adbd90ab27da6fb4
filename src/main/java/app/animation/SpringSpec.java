/*
 * Spring-driven float animation whose parameters live in a y0.p0_2 solver. The constructor stores
 * the square root of stiffness and the damping ratio there. Value and velocity queries first write
 * the end value into the shared solver, then unpack two floats from one long result. durationNanos
 * solves the spring's motion for the time at which it stays within the visibility threshold of the
 * target.
 */
package app.animation;

public final class SpringSpec implements FloatAnimationSpec {
    public final float visibilityThreshold;
    public final y0.p0_2 solver;

    public SpringSpec(float dampingRatio, float stiffness, float visibilityThreshold) {
        this.visibilityThreshold = visibilityThreshold;
        y0.p0_2 spring = new y0.p0_2();
        spring.a = 1.0F;
        double sqrt = Math.sqrt(50.0);
        spring.b = sqrt;
        spring.g = 1.0F;
        // Negative damping ratios are rejected before the ratio is stored in the solver.
        if (dampingRatio < 0.0F) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        spring.g = dampingRatio;
        spring.c = false;
        // The check runs against the default stiffness before the given one is applied.
        if ((float) (sqrt * sqrt) <= 0.0F) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        // The solver keeps the square root of stiffness, which durationNanos squares back:
        // stiffness 100 is stored as 10.
        spring.b = Math.sqrt(stiffness);
        spring.c = false;
        this.solver = spring;
    }

    // Estimates the settling time from the roots of the spring's characteristic equation.
    @Override // app.animation.FloatAnimationSpec
    public final long durationNanos(float initialValue, float targetValue, float initialVelocity) {
        y0.p0_2 spring = this.solver;
        double naturalFrequency = spring.b;
        float stiffness = (float) (naturalFrequency * naturalFrequency);
        float dampingRatio = spring.g;
        float threshold = this.visibilityThreshold;
        // Displacement and velocity are scaled by the threshold so the target band becomes plus or
        // minus 1 (delta): a start 4 units from the target with threshold 0.5 gives displacement
        // 8.
        float displacement = (initialValue - targetValue) / threshold;
        float velocity = initialVelocity / threshold;
        long millis;
        if (dampingRatio == 0.0F) {
            // With no damping the spring never settles, so a very large millisecond count is used;
            // times 1,000,000 it becomes 9,223,372,036,854,000,000 ns, just under Long.MAX_VALUE.
            millis = 9223372036854L;
        } else {
            double k = stiffness;
            double ratio = dampingRatio;
            double v0 = velocity;
            double p0 = displacement;
            double delta = 1.0F;
            // The two roots solve r^2 + 2*ratio*sqrt(k)*r + k = 0: with ratio 0.5 and stiffness
            // 100, damping is 10 and the discriminant is 100 - 400 = -300, so root1 is about -5 +
            // 8.66i and root2 is its conjugate.
            double damping = ratio * 2.0 * Math.sqrt(k);
            double discriminant = damping * damping - k * 4.0;
            double minusDamping = -damping;
            y0.s_2 root1;
            if (discriminant < 0.0) {
                root1 = new y0.s_2(0.0, Math.sqrt(Math.abs(discriminant)));
            } else {
                root1 = new y0.s_2(Math.sqrt(discriminant), 0.0);
            }
            root1.a = (root1.a + minusDamping) * 0.5;
            root1.b *= 0.5;
            y0.s_2 root2;
            if (discriminant < 0.0) {
                root2 = new y0.s_2(0.0, Math.sqrt(Math.abs(discriminant)));
            } else {
                root2 = new y0.s_2(Math.sqrt(discriminant), 0.0);
            }
            double root2Real = root2.a;
            double minusOne = -1;
            double root2Imaginary = root2.b * minusOne;
            root2.a = (root2Real * minusOne + minusDamping) * 0.5;
            root2.b = root2Imaginary * 0.5;
            // Starting on the target with no velocity needs no time at all.
            if (p0 == 0.0 && v0 == 0.0) {
                millis = 0L;
            } else {
                // A negative start is mirrored to a positive one by flipping the velocity too, so
                // the rest works with the absolute displacement.
                if (p0 < 0.0) {
                    v0 = -v0;
                }
                double p0Abs = Math.abs(p0);
                double step = Double.MAX_VALUE;
                double t;
                // Overdamped: position is c1*e^(r1*t) + c2*e^(r2*t), and the first guess is the
                // later of the times at which each term alone shrinks to the threshold, dropping
                // any guess that is infinite or NaN.
                if (ratio > 1.0) {
                    double r1 = root1.a;
                    double r2 = root2.a;
                    double rootDiff = r1 - r2;
                    double c2 = (r1 * p0Abs - v0) / rootDiff;
                    double c1 = p0Abs - c2;
                    t = Math.log(Math.abs(delta / c1)) / r1;
                    double t2 = Math.log(Math.abs(delta / c2)) / r2;
                    if (!Double.isInfinite(t) && !Double.isNaN(t)) {
                        if (!Double.isInfinite(t2) && !Double.isNaN(t2)) {
                            t = Math.max(t, t2);
                        }
                    } else {
                        t = t2;
                    }
                    double c1r1 = c1 * r1;
                    // tInflection is where the slope is zero; if it lies at a positive time and
                    // the curve there stays above -1, the search flips to the +1 crossing,
                    // otherwise it starts where the second derivative vanishes and looks for the
                    // -1 crossing. When no positive extremum exists, it also flips to +1.
                    double tInflection = Math.log(c1r1 / (-c2 * r2)) / (r2 - r1);
                    if (!Double.isNaN(tInflection) && !(tInflection <= 0.0)) {
                        if (tInflection > 0.0) {
                            double term1 = Math.exp(r1 * tInflection) * c1;
                            if (-(Math.exp(tInflection * r2) * c2 + term1) < delta) {
                                if (c2 > 0.0 && c1 < 0.0) {
                                    t = 0.0;
                                }
                                delta = -delta;
                            } else {
                                t = Math.log(-(c2 * r2 * r2) / (c1r1 * r1)) / rootDiff;
                            }
                        } else {
                            t = Math.log(-(c2 * r2 * r2) / (c1r1 * r1)) / rootDiff;
                        }
                    } else {
                        delta = -delta;
                    }
                    double slope1 = Math.exp(r1 * t) * c1r1;
                    double c2r2 = c2 * r2;
                    // Newton's method is skipped when the slope at the guess is under 0.0001 in
                    // size, since it divides by that slope; otherwise it runs until a step is at
                    // most 0.001 s or 100 iterations pass.
                    if (!(Math.abs(Math.exp(r2 * t) * c2r2 + slope1) < 0.0001)) {
                        int i = 0;
                        // step starts at Double.MAX_VALUE, so at least one iteration runs.
                        while (step > 0.001 && i < 100) {
                            i++;
                            double exponent1 = r1 * t;
                            double term1 = Math.exp(exponent1) * c1;
                            double exponent2 = r2 * t;
                            double value = Math.exp(exponent2) * c2 + term1 + delta;
                            double derivative1 = Math.exp(exponent1) * c1r1;
                            double next = t - value / (Math.exp(exponent2) * c2r2 + derivative1);
                            step = Math.abs(t - next);
                            t = next;
                        }
                    }
                } else if (ratio < 1.0) {
                    // Underdamped: the envelope sqrt(c2^2 + p0^2)*e^(r*t) reaches the threshold at
                    // t = ln(1/envelope)/r, with r the negative real part; no refinement follows.
                    double r = root1.a;
                    double c2 = (v0 - r * p0Abs) / root1.b;
                    t = Math.log(delta / Math.sqrt(c2 * c2 + p0Abs * p0Abs)) / r;
                } else {
                    // Critically damped: position is (p0 + c2*t)*e^(r*t), and the guess is the
                    // later of the times at which p0*e^(r*t) alone and, through six fixed-point
                    // iterations, c2*t*e^(r*t) alone fall to the threshold.
                    double r = root1.a;
                    double c1r = r * p0Abs;
                    double c2 = v0 - c1r;
                    t = Math.log(Math.abs(delta / p0Abs)) / r;
                    double guess;
                    double logDelta = guess = Math.log(Math.abs(delta / c2));
                    for (int i = 0; i < 6; i++) {
                        guess = logDelta - Math.log(Math.abs(guess / r));
                    }
                    double t2 = guess / r;
                    if (!Double.isInfinite(t) && !Double.isNaN(t)) {
                        if (!Double.isInfinite(t2) && !Double.isNaN(t2)) {
                            t = Math.max(t, t2);
                        }
                    } else {
                        t = t2;
                    }
                    // Zero-slope time of the critically damped curve; a positive extremum that
                    // stays above -1 switches the target to +1, and otherwise the search starts at
                    // the inflection point -2/r - p0/c2.
                    double tInflection = -(c1r + c2) / (r * c2);
                    double exponent = r * tInflection;
                    double term1 = Math.exp(exponent) * p0Abs;
                    double peak = Math.exp(exponent) * (c2 * tInflection) + term1;
                    if (!Double.isNaN(tInflection) && !(tInflection <= 0.0)) {
                        if (tInflection > 0.0 && -peak < delta) {
                            delta = -delta;
                            t = c2 < 0.0 && p0Abs > 0.0 ? 0.0 : t;
                        } else {
                            t = -(2.0 / r) - p0Abs / c2;
                        }
                    } else {
                        delta = -delta;
                    }
                    int i = 0;
                    while (step > 0.001 && i < 100) {
                        i++;
                        double exponent2 = r * t;
                        // Newton step whose denominator is the derivative e^(r*t)*((1 + r*t)*c2 +
                        // r*p0), run here without a slope guard.
                        double next = t
                                - (Math.exp(exponent2) * (c2 * t + p0Abs) + delta) / (Math.exp(exponent2) * ((1 + exponent2) * c2 + c1r));
                        step = Math.abs(t - next);
                        t = next;
                    }
                }
                // Seconds are truncated to whole milliseconds before the conversion, so 0.4567 s
                // becomes 456 ms and then 456,000,000 ns.
                millis = (long) (t * 1000.0);
            }
        }
        return millis * 1000000L;
    }

    @Override // app.animation.FloatAnimationSpec
    public final float endValue(float initialValue, float targetValue, float initialVelocity) {
        return 0.0f;
    }

    @Override // app.animation.FloatAnimationSpec
    public final float velocityAt(long playTimeNanos, float startValue, float endValue, float startVelocity) {
        long j = playTimeNanos / 1000000;
        y0.p0_2 spring = this.solver;
        spring.a = endValue;
        // Play time is cut to whole milliseconds; the solver's long result packs two floats, and
        // the high 32 bits are read here while valueAt reads the low 32 bits.
        return Float.intBitsToFloat((int) (spring.a(startValue, startVelocity, j) >> 32));
    }

    @Override // app.animation.FloatAnimationSpec
    public final float valueAt(long playTimeNanos, float startValue, float endValue, float startVelocity) {
        long j = playTimeNanos / 1000000;
        y0.p0_2 spring = this.solver;
        spring.a = endValue;
        return Float.intBitsToFloat((int) (spring.a(startValue, startVelocity, j) & 4294967295L));
    }
}

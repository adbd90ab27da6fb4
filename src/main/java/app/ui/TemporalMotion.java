package app.ui;

/**
 * A place on a timeline (TimelineSeries.sampleAt): the index of the segment's first timestamp and the
 * progress, 0 to 1, towards the next.
 */
public final class TemporalMotion {
    public final int index;
    public final float fraction;

    public TemporalMotion(int index, float fraction) {
        this.index = index;
        this.fraction = fraction;
    }
}

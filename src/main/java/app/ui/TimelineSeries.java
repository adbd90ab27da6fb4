/*
 * Places epoch-millisecond timestamps on a scale of ten-minute steps. sampleAt turns a step
 * position into an interval index plus a 0 to 1 fraction within it, and positionOf turns an
 * instant back into a step position. The list must be non-empty, and the interval search assumes
 * ascending order.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import java.time.Instant;
import java.util.ArrayList;
import kotlin.math.MathKt;

public final class TimelineSeries {
    public final ArrayList timestamps;
    public final long durationMillis;
    public final int segmentCount;

    public TimelineSeries(ArrayList timestamps) {
        this.timestamps = timestamps;
        this.durationMillis = ((Number)CollectionsKt.last(timestamps)).longValue() - ((Number)CollectionsKt.first(timestamps)).longValue();
        // For example, a 25-minute span (1,500,000 ms) rounds up to 3 steps, so segmentCount is 4;
        // a single timestamp skips this and gets 1.
        if(timestamps.size() == 1) {
            this.segmentCount = 1;
        }
        else {
            // one step per started ten minutes, plus the closing point
            this.segmentCount = (int)((this.durationMillis + 599999L) / 600000L + 1L);
        }
    }

    public final int getSegmentCount() {
        return this.segmentCount;
    }

    public final TemporalMotion sampleAt(float fraction) {
        if(this.timestamps.size() == 1) {
            return new TemporalMotion(0, 0.0f);
        }
        // The position is clamped to the range 0 to segmentCount - 1 and scaled to ms, then capped
        // at the span. With a 25-minute span and position 3, 1,800,000 ms is cut to 1,500,000.
        long delta = MathKt.roundToLong(RangesKt.coerceIn(fraction, 0.0f, ((float)(this.segmentCount - 1))) * 600000L);
        if(delta > this.durationMillis) {
            delta = this.durationMillis;
        }
        long targetMillis = ((Number)CollectionsKt.first(this.timestamps)).longValue() + delta;
        int lastIndex = CollectionsKt.getLastIndex(this.timestamps);
        int i = 0;
        while(i < lastIndex) {
            long start = ((Number)this.timestamps.get(i)).longValue();
            long end = ((Number)this.timestamps.get(i + 1)).longValue();
            // The first interval whose end lies past the target is chosen. With timestamps 0,
            // 600000 and 1500000 and a target of 900000, this gives interval 1 with fraction
            // 300000/900000, about 0.33.
            if(targetMillis < end) {
                return new TemporalMotion(i, RangesKt.coerceIn(((float)(((double)(targetMillis - start)) / (end - start))), 0.0f, 1.0f));
            }
            ++i;
        }
        // Reached when the target is not before the last timestamp, for example after the cap
        // above.
        return new TemporalMotion(CollectionsKt.getLastIndex(this.timestamps), 0.0f);
    }

    public final float positionOf(Instant instant) {
        return RangesKt.coerceIn(((float)(((double)(instant.toEpochMilli() - ((Number)CollectionsKt.first(this.timestamps)).longValue())) / 600000L)), 0.0f, ((float)(this.segmentCount - 1)));
    }
}

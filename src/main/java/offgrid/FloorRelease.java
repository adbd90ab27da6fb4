/*
 * Message saying the floor held by streamId was released in the given epoch; getEpoch satisfies
 * Epoched by returning that field. Instances are equal only to another FloorRelease with the same
 * epoch and streamId. The hash is 31*epoch+streamId, so epoch 4 with stream 7 gives 131.
 */
package offgrid;


/** The floor was released for [streamId] in [epoch]. */
public final class FloorRelease implements Epoched {
    public final int epoch;
    public final int streamId;

    /** The floor was released for [streamId] in [epoch]. */
    public FloorRelease(int epoch, int streamId) {
        this.epoch = epoch;
        this.streamId = streamId;
    }

    @Override
    public final int getEpoch() {
        return epoch;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloorRelease)) {
            return false;
        }
        FloorRelease other = (FloorRelease) o;
        if (epoch != other.epoch) {
            return false;
        }
        return streamId == other.streamId;
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(epoch);
        hash *= 31;
        return hash + Integer.hashCode(streamId);
    }

    @Override
    public final String toString() {
        return "FloorRelease(epoch=" + epoch + ", streamId=" + streamId + ")";
    }
}

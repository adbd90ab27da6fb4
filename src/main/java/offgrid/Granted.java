/*
 * Ceremony state recording that the floor belongs to one stream id. Equality and hashing use only
 * streamId, and the hash is the id itself, so Granted(5) equals any other Granted(5) and hashes to
 * 5.
 */
package offgrid;


/** The floor was granted to [streamId]. */
public final class Granted extends CeremonyState {
    public final int streamId;

    /** The floor was granted to [streamId]. */
    public Granted(int streamId) {
        this.streamId = streamId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Granted)) {
            return false;
        }
        Granted other = (Granted) o;
        return streamId == other.streamId;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(streamId);
    }

    @Override
    public final String toString() {
        return "Granted(streamId=" + streamId + ")";
    }
}

/*
 * Epoch-tagged message carrying revealed nonces as string-to-bytes pairs; note that the
 * constructor takes the nonces before the epoch. Equality needs the same epoch and an equal list.
 * kotlin.Pair compares its parts with equals, and Java arrays compare by identity, so bundles
 * whose byte contents match but sit in distinct arrays are unequal. The hash is 31*epoch plus the
 * list's hash.
 */
package offgrid;

import java.util.List;
import kotlin.Pair;

/** The revealed nonces for an epoch. */
public final class RevealBundle implements Epoched {
    public final int epoch;

    public final List<Pair<String, byte[]>> nonces;

    /** The revealed nonces for an epoch. */
    public RevealBundle(List<Pair<String, byte[]>> nonces, int epoch) {
        this.epoch = epoch;
        this.nonces = nonces;
    }

    @Override
    public final int getEpoch() {
        return epoch;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            boolean result = false;
            if (o instanceof RevealBundle) {
                RevealBundle other = (RevealBundle) o;
                result = false;
                if (epoch == other.epoch) {
                    result = nonces.equals(other.nonces);
                }
            }

            return result;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(epoch);
        hash *= 31;
        return hash + nonces.hashCode();
    }

    @Override
    public final String toString() {
        return "RevealBundle(epoch=" + epoch + ", nonces=" + nonces + ")";
    }
}

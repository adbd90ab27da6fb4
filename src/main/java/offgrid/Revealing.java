/*
 * Value type for the ceremony phase in which reveals are being gathered: have counts those
 * received and need those required. Equality needs both counts to match, and a Committing with the
 * same numbers is not equal. The hash is 31*have+need, so Revealing(1, 4) hashes to 35.
 */
package offgrid;


/** Reveals are being collected: [have] of [need]. */
public final class Revealing extends CeremonyPhase {
    public final int have;
    public final int need;

    /** Reveals are being collected: [have] of [need]. */
    public Revealing(int have, int need) {
        this.have = have;
        this.need = need;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Revealing)) {
            return false;
        }
        Revealing other = (Revealing) o;
        if (have != other.have) {
            return false;
        }
        return need == other.need;
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(have);
        hash *= 31;
        return hash + Integer.hashCode(need);
    }

    @Override
    public final String toString() {
        return "Revealing(have=" + have + ", need=" + need + ")";
    }
}

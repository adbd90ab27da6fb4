/*
 * Value type for the ceremony phase in which commits are still being gathered: have counts those
 * received and need those required. Equality needs both counts to match and excludes other classes
 * such as Revealing. The hash is 31*have+need, so Committing(2, 3) hashes to 65.
 */
package offgrid;


/** Commits are still being collected: [have] of [need]. */
public final class Committing extends CeremonyPhase {
    public final int have;
    public final int need;

    /** Commits are still being collected: [have] of [need]. */
    public Committing(int have, int need) {
        this.have = have;
        this.need = need;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Committing)) {
            return false;
        }
        Committing other = (Committing) o;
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
        return "Committing(have=" + have + ", need=" + need + ")";
    }
}

/*
 * Immutable RetryAction pairing an afterMs value with a generation number; two instances are equal
 * only when both values match.
 */
package app.push.events;

public final class CheckAgain implements RetryAction {
    public final long afterMs;
    public final int generation;

    /**
     * Takes generation first, the reverse of the order toString prints, so positional arguments
     * are easy to swap by mistake.
     */
    public CheckAgain(int generation, long afterMs) {
        this.afterMs = afterMs;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CheckAgain)) {
            return false;
        }
        CheckAgain checkAgain = (CheckAgain) obj;
        if (this.afterMs != checkAgain.afterMs) {
            return false;
        }
        return this.generation == checkAgain.generation;
    }

    @Override
    public final int hashCode() {
        // Example: generation 2 and afterMs 1000 give 1000 * 31 + 2 = 31002.
        return Integer.hashCode(this.generation) + (Long.hashCode(this.afterMs) * 31);
    }

    @Override
    public final String toString() {
        return "CheckAgain(afterMs=" + this.afterMs + ", generation=" + this.generation + ")";
    }
}

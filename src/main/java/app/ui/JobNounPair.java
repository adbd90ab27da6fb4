/*
 * Immutable pair of two ints, one and many, with equality and hashing over both fields.
 */
package app.ui;

import app.util.StringFormat;

public final class JobNounPair {
    public final int many;
    public final int one;

    /**
     * The first argument becomes one and the second becomes many.
     */
    public JobNounPair(int i10, int i11) {
        this.one = i10;
        this.many = i11;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof JobNounPair)) {
            return false;
        }
        JobNounPair jobNounPair = (JobNounPair) other;
        return this.one == jobNounPair.one && this.many == jobNounPair.many;
    }

    @Override
    public final int hashCode() {
        // Computes 31 × one + many; for one = 2 and many = 5 this gives 67.
        return Integer.hashCode(this.many) + (Integer.hashCode(this.one) * 31);
    }

    @Override
    public final String toString() {
        return "JobNounRes(one=" + this.one + ", many=" + this.many + ")";
    }
}

/*
 * Immutable value holding a quoted per-minute price in cents; two instances are equal exactly when
 * their cent amounts match, and hashCode agrees with that.
 */
package app.ui;

import helpers.ComposeHelpers;

public final class QuotedRate {

    public final int centsPerMinute;

    public QuotedRate(int cents) {
        this.centsPerMinute = cents;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof QuotedRate)) {
            return false;
        } else {
            return this.centsPerMinute == ((QuotedRate) other).centsPerMinute;
        }
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.centsPerMinute);
    }

    @Override
    public final String toString() {
        // Passes the amount, with the "Quoted(centsPerMinute=" prefix and ")" suffix, to
        // wrapValue.
        return ComposeHelpers.wrapValue(centsPerMinute, "Quoted(centsPerMinute=", ")");
    }
}

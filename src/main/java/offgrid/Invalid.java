package offgrid;

/** The group formed as a client without an owner address, so no socket can be planned. */
public final class Invalid implements SocketPlan {
    @Override
    public final boolean equals(Object o) {
        // Every instance is equal to every other, because the class has no state to compare.
        return this == o || o instanceof Invalid;
    }

    @Override
    public final int hashCode() {
        // A fixed hash keeps all instances in one bucket, matching equals, which treats them all
        // as one.
        return 331621211;
    }

    @Override
    public final String toString() {
        return "Invalid(reason=Wi-Fi Direct formed a client group without an owner address)";
    }
}

package offgrid;

import app.enums.EnumEntries;
import app.math.MathUtils;

/** The operation an error is reported for. */
public enum Action {
    START,
    DISCOVER,
    CONNECT,
    SOCKET,
    LEAVE;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = MathUtils.enumEntries(values());
}

package offgrid;

import app.enums.EnumEntries;
import app.math.MathUtils;

/** Why a group closed. */
public enum DisconnectReason {
    LEFT,
    OWNER_GONE,
    CONNECTION_LOST;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = MathUtils.enumEntries(values());
}

package offgrid;

import app.enums.EnumEntries;
import app.math.MathUtils;

/**
 * This device's role in the formed group.
 */
public enum Role {
    GROUP_OWNER,
    CLIENT;

    /**
     * The entries list is built once from values(), in declaration order.
     */
    private static final EnumEntries entries = MathUtils.enumEntries(values());
}

package offgrid;

import app.enums.EnumEntries;
import app.math.MathUtils;

/**
 * Why a reveal was refused.
 */
public enum RevealRejection {
    BAD_REVEAL,
    REPLAY,
    EARLY_REVEAL,
    STRANGER;

    /**
     * The entries list is built once from values(), so it follows the declaration order above.
     */
    private static final EnumEntries entries = MathUtils.enumEntries(values());
}

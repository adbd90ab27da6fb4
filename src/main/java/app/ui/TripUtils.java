package app.ui;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

public abstract class TripUtils {
    /**
     * Trip statuses counted as active; checks compare exact lowercase strings.
     */
    public static final Set activeStatuses = kotlin.collections.ArraysKt.toSet(new String[]{"accepted", "en_route", "arrived", "in_progress"});

    /** Formats the value with six decimals in the US locale, then post-processes it with StringUtils.d1. */
    public static final String formatDecimal(double d) {
        // Locale.US forces a '.' decimal separator. For example, 1.5 becomes "1.500000".
        String s = String.format(Locale.US, "%.6f", Arrays.copyOf(new Object[]{Double.valueOf(d)}, 1));
        // Trailing '0's are stripped first, then any trailing '.'. So "1.500000" becomes "1.5" and
        // "2.000000" becomes "2".
        return kotlin.text.StringsKt.trimEnd(kotlin.text.StringsKt.trimEnd(s, '0'), '.');
    }
}

/*
 * Price helpers: an annual discount percentage and a dollar string built from cents, plus a
 * case-insensitive pattern that matches an "(annual)" suffix with any whitespace before it.
 */
package app.ui;

import java.util.Arrays;
import helpers.ComposeHelpers;
import kotlin.text.RegexOption;
import kotlin.text.Regex;

public abstract class PriceFormat {
    public static final Regex ANNUAL_PATTERN;

    static {
        ANNUAL_PATTERN = new Regex("\\s*\\(annual\\)", RegexOption.IGNORE_CASE);
    }

    public static final Integer discountPercent(Integer monthly, Integer annual) {
        if(monthly == null || annual == null) {
            return null;
        }
        if(monthly.intValue() <= 0) {
            return null;
        }
        int monthlyYear = monthly.intValue() * 12;
        if(annual.intValue() >= monthlyYear) {
            return null;
        }
        // The discount is the share saved against twelve monthly payments, rounded. For example,
        // monthly 1000 and annual 9000 give 1 - 9000/12000 = 0.25, so 25.
        return (int)Math.round((1.0 - ((double)annual.intValue()) / monthlyYear) * 100);
    }

    public static final String formatPrice(int cents) {
        int integer = cents / 100;
        int decimal = cents % 100;
        // Cents show only when non-zero and are padded to two digits. For example, 1205 gives
        // integer 12 and ".05", while 1200 gives 12 and an empty suffix.
        String dec = decimal == 0 ? "" : String.format(".%02d", Arrays.copyOf(new Object[]{ Integer.valueOf(decimal) }, 1));
        return ComposeHelpers.wrapValue(integer, "$", dec);
    }
}

/*
 * Exposes the JDK's Locale.US through a static constant named US.
 */
package app.locale;

import java.util.Locale;

public abstract class LocaleConstants {
    public static final Locale US = Locale.US;
}

/*
 * Four authentication screens, sign-in, register, activate and bridge, with a cached entries list.
 */
package app.ui;

import kotlin.enums.EnumEntries;

public enum AuthScreen {
    SignIn,
    Register,
    Activate,
    Bridge
    ;

    private static final EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    AuthScreen() {
    }
}

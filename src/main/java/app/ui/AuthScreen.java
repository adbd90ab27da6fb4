package app.ui;

import app.enums.EnumEntries;

/**
 * Sign-in flow screens. Their order fixes the ordinals.
 */
public enum AuthScreen {
    SignIn,
    Register,
    Activate,
    Bridge
    ;

    private static final EnumEntries $ENTRIES = support.MathUtils.enumEntries(values());

    AuthScreen() {
    }
}

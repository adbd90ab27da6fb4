/*
 * Recomposition lambda shared by two screens and chosen by constructor. The caller-ID constructor
 * sets variant 0, which redraws the verification panel with the status, the enabled and busy
 * flags, and three callbacks. The string constructor sets variant 1, which redraws
 * CredentialFields with two strings and a modifier. The untyped fields hold different things in
 * each variant, and invoke casts them to match.
 */
package app.ui;

import push.app.core.PhoneCallerIdVerification;

public final class VerificationContent implements functions.Function2 {

    public final int variant;

    /**
     * Holds the verification status in variant 0 and the username string in variant 1.
     */
    public final Object primary;

    /**
     * Holds the retry callback in variant 0 and the password string in variant 1.
     */
    public final Object secondary;

    public final boolean enabled;

    public final boolean busy;

    public final functions.Function0 onAction;

    /**
     * Holds the continue-without-verify callback in variant 0 and the modifier in variant 1.
     */
    public final Object extra;

    public VerificationContent(String str, String str2, boolean enabled, boolean busy, functions.Function0 onAction, ui.Modifier modifier, int flags) {
        this.variant = 1;
        this.primary = str;
        this.secondary = str2;
        this.enabled = enabled;
        this.busy = busy;
        this.onAction = onAction;
        this.extra = modifier;
    }

    public VerificationContent(PhoneCallerIdVerification phoneCallerIdVerification, boolean enabled, boolean busy, functions.Function0 onAction, functions.Function0 onRetry, functions.Function0 onContinueWithoutVerify, int flags) {
        this.variant = 0;
        this.primary = phoneCallerIdVerification;
        this.enabled = enabled;
        this.busy = busy;
        this.onAction = onAction;
        this.secondary = onRetry;
        this.extra = onContinueWithoutVerify;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                PhoneCallerIdVerification callerIdStatus = (PhoneCallerIdVerification) this.primary;
                functions.Function0 onRetry = (functions.Function0) this.secondary;
                functions.Function0 onContinueWithoutVerify = (functions.Function0) this.extra;
                runtime.Composer composer = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The flags come from the constant 1 through updateChangedFlags, not from the
                // caller's mask.
                int changedFlags = runtime.ComposerKt.updateChangedFlags(1);
                PhoneScreensKt.CallerIdVerificationPanel(callerIdStatus, this.enabled, this.busy, this.onAction, onRetry, onContinueWithoutVerify, composer, changedFlags);
                break;
            default:
                String username = (String) this.primary;
                String password = (String) this.secondary;
                ui.Modifier modifier = (ui.Modifier) this.extra;
                runtime.Composer composer2 = (runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The flags are built from the fixed mask 24577 rather than the caller's mask, so
                // CredentialFields receives the same changed flags every time.
                int p4FlagsRaw = runtime.ComposerKt.updateChangedFlags(24577);
                SheetScaffoldKt.CredentialFields(username, password, this.enabled, this.busy, this.onAction, modifier, composer2, p4FlagsRaw);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

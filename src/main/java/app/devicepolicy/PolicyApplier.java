/*
 * Writes one field of a DevicePolicy to the device through DevicePolicyManager as the given admin
 * component, picking the field by the int passed to the constructor. As a Kotlin Function0 it can
 * be passed as a no-argument lambda, and invoke returns Unit.INSTANCE once the setting is written.
 */
package app.devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Build;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import push.app.core.DevicePolicy;

// Applies one device policy setting, chosen by mode.
public final class PolicyApplier implements Function0 {

    public final DevicePolicyManager manager;

    public final ComponentName component;

    public final DevicePolicy policy;

    /**
     * Picks the branch in invoke: 0 to 3 are explicit cases, and any other int, negative ones
     * included, falls to the VPN default.
     */
    public final int mode;

    public PolicyApplier(DevicePolicyManager manager, ComponentName component, DevicePolicy policy, int kind) {
        mode = kind;
        this.manager = manager;
        this.component = component;
        this.policy = policy;
    }

    @Override
    public final Object invoke() {
        // setAlwaysOnVpnPackage declares a checked exception; it is rethrown unchecked.
        try {
            switch (mode) {
                case 0:
                    // Reads the current value first so that the setter runs only when the stored
                    // state differs from the policy.
                    if (manager.getScreenCaptureDisabled(component) != policy.getBlockScreenCapture()) {
                        manager.setScreenCaptureDisabled(component, policy.getBlockScreenCapture());
                    }
                    return Unit.INSTANCE;
                case 1:
                    if (policy.getBlockCrossProfileCopy()) {
                        manager.addUserRestriction(component, "no_cross_profile_copy_paste");
                    } else {
                        manager.clearUserRestriction(component, "no_cross_profile_copy_paste");
                    }
                    return Unit.INSTANCE;
                case 2:
                    if (policy.getBlockUnknownSources()) {
                        manager.addUserRestriction(component, "no_install_unknown_sources");
                    } else {
                        manager.clearUserRestriction(component, "no_install_unknown_sources");
                    }
                    return Unit.INSTANCE;
                case 3:
                    // The value is widened to long before multiplying so that large minute counts
                    // cannot overflow int; for example, 5 minutes gives 5 * 60000 = 300000 ms.
                    manager.setMaximumTimeToLock(component, ((long) policy.getLockTimeoutMinutes()) * 60000L);
                    return Unit.INSTANCE;
                default:
                    if (Build.VERSION.SDK_INT >= 29) {
                        String vpnPackage = policy.getAlwaysOnVpnPackage();
                        // A blank package is passed as null, and the lockdown argument is true
                        // only when a package is named.
                        if (StringsKt.isBlank(vpnPackage)) {
                            vpnPackage = null;
                        }
                        manager.setAlwaysOnVpnPackage(component, vpnPackage, !StringsKt.isBlank(policy.getAlwaysOnVpnPackage()));
                    } else if (!StringsKt.isBlank(policy.getAlwaysOnVpnPackage())) {
                        // Below API 29 a blank package does nothing, while a named one fails here.
                        throw new UnsupportedOperationException("needs Android 10");
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast is erased, so the original throwable is rethrown unchanged while callers need not
     * declare checked exceptions; the RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Keeps a Compose boolean state in step with whether the given package is exempt from battery
 * optimizations. It re-reads PowerManager each time the observed lifecycle reaches ON_RESUME and
 * ignores every other event.
 */
package app.ui;

import android.os.PowerManager;

import app.compat.util.ResultUtils;
import kotlin.Result.Failure;
import androidx.compose.runtime.MutableState;

public final class BatteryOptimizationObserver implements androidx.lifecycle.LifecycleEventObserver {
    public final PowerManager powerManager;
    public final String packageName;
    public final MutableState ignoringState;

    public BatteryOptimizationObserver(PowerManager powerManager, String packageName, MutableState ignoringState) {
        this.powerManager = powerManager;
        this.packageName = packageName;
        this.ignoringState = ignoringState;
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
        PowerManager manager = this.powerManager;
        String package_ = this.packageName;
        if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
            Object ignored;
            // Any throwable from the query is caught and wrapped as a Result failure instead of
            // escaping the lifecycle callback, so the state is still written on that resume.
            try {
                ignored = Boolean.valueOf(manager.isIgnoringBatteryOptimizations(package_));
            } catch (Throwable thrown) {
                ignored = ResultUtils.failure(thrown);
            }
            // A failed query counts as not ignoring battery optimizations.
            this.ignoringState.setValue((Boolean) (ignored instanceof Failure ? Boolean.FALSE : ignored));
        }
    }
}

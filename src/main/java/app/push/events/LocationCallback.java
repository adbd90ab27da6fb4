/*
 * Adapts a Consumer of Location to a LocationResultHandler: each non-null location is forwarded,
 * and a null location is dropped silently, so the handler never receives null.
 */
package app.push.events;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationCallback implements Consumer<Location> {
    public final LocationResultHandler callback;

    public LocationCallback(LocationResultHandler locationResultHandler) {
        this.callback = locationResultHandler;
    }

    @Override
    public final void accept(Location location) {
        if (location != null) {
            this.callback.invoke(location);
        }
    }
}

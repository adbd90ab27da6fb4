/*
 * Receives the result of one location request made through LocationUpdater and passes it on only
 * if that request is still current. Each instance holds its request's cancellation signal and
 * generation number. On delivery it removes the signal from the updater's pending set, then checks
 * the generation.
 */
package app.location;

import android.location.Location;
import android.os.CancellationSignal;

import java.util.function.Consumer;

public final class LocationConsumer implements Consumer {
    public final LocationUpdater updater;
    public final CancellationSignal cancellationSignal;
    public final long generation;

    public LocationConsumer(LocationUpdater updater, CancellationSignal cancellationSignal, long generation) {
        this.updater = updater;
        this.cancellationSignal = cancellationSignal;
        this.generation = generation;
    }

    @Override
    public final void accept(Object obj) {
        Location location = (Location) obj;
        LocationUpdater updater = this.updater;
        // The signal is removed before the checks, so a stale or null result still clears its
        // entry from pendingSignals.
        updater.pendingSignals.remove(this.cancellationSignal);
        // Deliver only while still active and if no newer request has started since.
        if (updater.active && updater.generation == this.generation && location != null) {
            updater.onLocationChanged(location);
        }
    }
}

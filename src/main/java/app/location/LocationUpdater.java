package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Asks the platform LocationManager for one current fix every interval and hands each fix to the
 * listener on the handler's thread.
 *
 * Every start or stop begins a new generation; a fix answering a request of an older generation
 * is dropped (see [LocationConsumer]).
 */
public final class LocationUpdater {
    public final Handler handler;
    /** Signals of the requests still waiting for a fix; stop cancels them. */
    public final Set<CancellationSignal> pendingSignals = ConcurrentHashMap.newKeySet();
    public volatile boolean active;
    public volatile long generation;

    private final LocationManager locationManager;
    private final Consumer<Location> listener;
    private long intervalMillis = 60_000L;
    private boolean highAccuracy;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!active) return;
            requestFix();
            handler.postDelayed(this, intervalMillis);
        }
    };

    public LocationUpdater(Context context, Looper looper, Consumer<Location> listener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = new Handler(looper);
        this.listener = listener;
    }

    /** Starts (or restarts with new settings) the periodic requests; the first one goes out at once. */
    public void start(long intervalMillis, boolean highAccuracy) {
        stop();
        this.intervalMillis = intervalMillis;
        this.highAccuracy = highAccuracy;
        generation++;
        active = true;
        handler.post(tick);
    }

    /** Asks for one extra fix now, without moving the periodic schedule. */
    public void requestNow() {
        handler.post(() -> {
            if (active) requestFix();
        });
    }

    public void stop() {
        active = false;
        generation++;
        handler.removeCallbacks(tick);
        for (CancellationSignal signal : pendingSignals) {
            signal.cancel();
        }
        pendingSignals.clear();
    }

    public void onLocationChanged(Location location) {
        listener.accept(location);
    }

    /** GPS first when high accuracy is asked for, else the network provider first; null when both are off. */
    private String provider() {
        String first = highAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String second = highAccuracy ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (locationManager.isProviderEnabled(first)) return first;
        if (locationManager.isProviderEnabled(second)) return second;
        return null;
    }

    private void requestFix() {
        String provider = provider();
        if (provider == null) return;
        CancellationSignal signal = new CancellationSignal();
        long requestGeneration = generation;
        pendingSignals.add(signal);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                locationManager.getCurrentLocation(provider, signal, new MainThreadExecutor(this, 0),
                        new LocationConsumer(this, signal, requestGeneration));
            } else {
                // Before Android 11 a single update stands in for getCurrentLocation.
                LocationConsumer consumer = new LocationConsumer(this, signal, requestGeneration);
                LocationListener single = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        consumer.accept(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                signal.setOnCancelListener(() -> locationManager.removeUpdates(single));
                locationManager.requestSingleUpdate(provider, single, handler.getLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission (or the provider went away): nothing is asked this round.
            pendingSignals.remove(signal);
        }
    }
}

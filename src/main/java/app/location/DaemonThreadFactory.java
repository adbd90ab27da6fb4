/*
 * Creates daemon threads whose name is picked by the kind code given at construction. Kind 0 names
 * the thread "pushtt-location-upload", kind 1 "dispatch-overture", and any other value
 * "weather-field-raster".
 */
package app.location;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    // Selects which named daemon thread this factory creates.
    public final int kind;

    public DaemonThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable daemon) {
        // A kind other than 0 or 1 gets the default name rather than an error. Daemon status means
        // these threads do not keep the JVM running.
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(daemon, "pushtt-location-upload");
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(daemon, "dispatch-overture");
                thread2.setDaemon(true);
                return thread2;
            default:
                Thread thread3 = new Thread(daemon, "weather-field-raster");
                thread3.setDaemon(true);
                return thread3;
        }
    }
}

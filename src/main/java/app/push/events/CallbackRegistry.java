package app.push.events;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the shared pendingRequests map, visible to every thread.
 */
public abstract class CallbackRegistry {
    /**
     * Raw-typed, so keys and values are not checked when stored.
     */
    public static final ConcurrentHashMap pendingRequests = new ConcurrentHashMap<>();

    static {
        // The handler is created on class load but never kept.
        new Handler(Looper.getMainLooper());
    }
}

package app.ui;

import app.zoom.ZoomListener;
import map.MapView;
import tasks.RedrawRunnable;

public final class DelayedRedraw implements ZoomListener {
    public final StateUpdater2 callback;
    public final RedrawRunnable redrawTask;
    public final MapView view;

    public DelayedRedraw(MapView view, StateUpdater2 callback) {
        this.view = view;
        this.callback = callback;
        // The same task instance is kept so removeCallbacks can find and cancel it.
        this.redrawTask = new RedrawRunnable(this, 18);
    }

    // Restarts the 450 ms delay, so only the last of several quick calls triggers a redraw.
    public static void scheduleRedraw(DelayedRedraw delayedRedraw) {
        delayedRedraw.view.removeCallbacks(delayedRedraw.redrawTask);
        delayedRedraw.view.postDelayed(delayedRedraw.redrawTask, 450L);
    }
}

/*
 * Allocates two parallel arrays of the same capacity, one for values and one for launch tasks,
 * indexed alike.
 */
package app.coroutines.internal;

import app.coroutines.context.CoroutineContext;
import app.coroutines.jobs.RefreshLaunchTask;

public final class ResultBuffer {
    public final Object[] values;
    public final RefreshLaunchTask[] jobs;

    public ResultBuffer(int capacity, CoroutineContext handler) {
        values = new Object[capacity];
        jobs = new RefreshLaunchTask[capacity];
    }
}

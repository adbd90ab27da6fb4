/*
 * Keeps a suspended sendPendingReads call's place while it walks preference keys: the iterator,
 * previous and current key, and the SharedPreferences survive the suspension, and resuming
 * re-enters sendPendingReads with this object.
 */
package app.dispatch2;

import android.content.SharedPreferences;
import app.coroutines.jvm.ContinuationImpl;

import java.util.Iterator;

public final class PrefsKeyContinuation extends ContinuationImpl {
    public Iterator keys;
    public String previousKey;
    public String currentKey;
    public Object result;
    public int label;
    public SharedPreferences prefs;
    public final AppHub owner;

    public PrefsKeyContinuation(AppHub hub, ContinuationImpl continuation) {
        super(continuation);
        owner = hub;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.sendPendingReads(this);
    }
}

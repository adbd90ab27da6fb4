/*
 * Packs many small, unrelated helpers into one class. The constructor used sets kind and decides
 * what the untyped first and second slots hold. Each method casts those slots to the one layout it
 * works with, so it must only be called on a holder built for that layout. Layouts include a
 * growable int position array with full-span items, a view-holder record map, camera use-case and
 * camera maps, observer registrations, view bounds checks and resource lookups. Among the methods,
 * only handleResult, handleFailure and toString read kind.
 */
package app.camera.task;

import android.content.Context;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsetsAnimation;

import androidx.camera.core.impl.h2_2;
import androidx.camera.core.impl.i2_2;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import tt.push.app.R;

public final class StateHolder implements e0.ResultCallback, androidx.camera.core.impl.i1_2, t7.CompletionListener {

    /**
     * Set by every constructor; handleResult, handleFailure and toString switch on it, and it
     * decides what first and second hold.
     */
    public final int kind;
    public Object first;
    public Object second;

    public StateHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes the objects in the reverse order of the three-object constructor: the second parameter
     * goes to second and the third to first.
     */
    public StateHolder(int kind, Object secondValue, Object firstValue, boolean flag) {
        this.kind = kind;
        second = secondValue;
        first = firstValue;
    }

    /**
     * Leaves both slots null; the position-array methods accept a null first, and ensureCapacity
     * allocates the array on first use.
     */
    public StateHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 20: second is the owner whose simple class name heads toString, and first collects the
     * strings added by appendEntry.
     */
    public StateHolder(Object owner) {
        kind = 20;
        second = owner;
        first = new ArrayList();
    }

    /**
     * Kind 13: a single BoundFlags is reused as scratch by findViewInRange and isViewFullyVisible,
     * so overlapping calls would overwrite each other's values.
     */
    public StateHolder(c6.ViewBoundsHelper helper) {
        this.kind = 13;
        this.first = helper;
        c6.BoundFlags boundFlags = new c6.BoundFlags();
        boundFlags.flags = 0;
        this.second = boundFlags;
    }

    public StateHolder(f7.ApiClientBuilder builder, l9.FontRequestConfig config) {
        super();
        this.kind = 7;
        this.first = builder;
        this.second = "ClientTelemetry.API";
    }

    /**
     * Only kind 21 builds the getStringResource layout, with a known resource's package name in
     * second; any other value stores the location service and the provider name passive.
     */
    public StateHolder(Context context, int i) {
        this.kind = i;
        switch (i) {
            case 21: {
                app.ui.text.Checks.notNull(context);
                Resources resources = context.getResources();
                this.first = resources;
                this.second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
                break;
            }
            default: {
                second = "passive";
                first = (LocationManager) context.getSystemService("location");
                break;
            }
        }
    }

    public StateHolder(AudioManager audioManager) {
        this.kind = 26;
        this.first = audioManager;
        this.second = new AudioFocusRequest.Builder(3).build();
    }

    /**
     * Kind 24: the flag starts false so that startGarbageCollector can start its thread once.
     */
    public StateHolder(Runnable runnable) {
        this.kind = 24;
        this.first = new AtomicBoolean(false);
        this.second = runnable;
    }

    /**
     * Kind 4: first is the camera id used in logging, and second maps use-case ids to h2_2 entries
     * in attach order, which the getActive methods follow.
     */
    public StateHolder(String str) {
        super();
        this.kind = 4;
        this.second = new LinkedHashMap();
        this.first = str;
    }

    public StateHolder(WindowInsetsAnimation.Bounds bounds) {
        super();
        this.first = v4.CompatInsets.from(bounds.getLowerBound());
        this.second = v4.CompatInsets.from(bounds.getUpperBound());
        this.kind = 25;
    }

    public StateHolder(ef.Dispatcher dispatcher) {
        super();
        this.kind = 28;
        this.second = dispatcher;
        this.first = new LinkedList();
    }

    /**
     * The default branch sits in the middle of the switch but still runs only for values that have
     * no case label.
     */
    public StateHolder(int i) {
        kind = i;
        switch (i) {
            case 22:
                app.helper.Availability availability = app.helper.Availability.INSTANCE;
                this.first = new SparseIntArray();
                this.second = availability;
                break;
            // Kind 16: two synchronized weak-keyed maps, which notifyCompletion copies while
            // holding each map's own lock.
            case 16:
                this.first = Collections.synchronizedMap(new WeakHashMap());
                this.second = Collections.synchronizedMap(new WeakHashMap());
                break;
            // Default: a plain Object serves as the lock that addCameras and getAllUseCases take
            // around the map in second.
            default:
                this.first = new Object();
                this.second = new LinkedHashMap();
                new HashSet();
                break;
            case 18:
                bg.Slots slots = new bg.Slots(2);
                this.first = slots;
                break;
            // Kind 3: second is the observer map that a and b change while holding its lock.
            case 3:
                this.first = new androidx.lifecycle.h0_2();
                this.second = new HashMap();
                break;
            // Kind 14: first maps view holders to pooled HolderRecords, and second is the
            // FeatureList that unregister searches.
            case 14:
                this.first = new collections.scatter.IndexedMap(0);
                this.second = new collections.scatter.FeatureList(null);
                break;
            case 8:
                this.first = new ArrayList();
                this.second = new ArrayList();
                break;
            case 11:
                this.first = new SparseIntArray();
                this.second = new SparseIntArray();
        }
    }

    /**
     * Counts whole batches of spanSize in spanCount items. With spanSize of at least 1 the counter
     * resets when it reaches spanSize, so the other branch and the final check never fire. The
     * result is then spanCount / spanSize rounded down: 5 and 2 gives 2. With spanSize 0 or less
     * every item adds one and the final check adds one more: 3 and 0 gives 4.
     */
    public static int countSpans(int spanCount, int spanSize) {
        int curRemainingInBatchIndex = 0;
        int spanCountTotal = 0;
        for (int idx = 0; idx < spanCount; idx++) {
            curRemainingInBatchIndex++;
            if (curRemainingInBatchIndex == spanSize) {
                spanCountTotal++;
                curRemainingInBatchIndex = 0;
            } else if (curRemainingInBatchIndex > spanSize) {
                spanCountTotal++;
                curRemainingInBatchIndex = 1;
            }
        }
        if (curRemainingInBatchIndex + 1 > spanSize) {
            spanCountTotal++;
        }
        return spanCountTotal;
    }

    /**
     * Searches the FeatureList from the end by identity and replaces only the match nearest the
     * end with the DELETED sentinel, setting garbage instead of shifting later values. It then
     * removes the holder's record from the map and returns it to the pool.
     */
    public void unregister(c6.ViewHolder holder) {
        collections.scatter.FeatureList list = (collections.scatter.FeatureList) this.second;
        int j = list.size() - 1;
        int i = j;
        while (true) {
            if (i >= 0) {
                if (holder == list.valueAt(i)) {
                    Object[] objArr = list.values;
                    Object obj = objArr[i];
                    Object obj2 = collections.scatter.Sentinels.DELETED;
                    if (obj != obj2) {
                        objArr[i] = obj2;
                        list.garbage = true;
                    }
                    break;
                } else {
                    i--;
                }
            } else {
                break;
            }
        }

        c6.HolderRecord state = (c6.HolderRecord) ((collections.scatter.IndexedMap) this.first).remove(holder);
        if (state != null) {
            // Cleared before release so a pooled record keeps no references to old info.
            state.flags = 0;
            state.preInfo = null;
            state.postInfo = null;
            c6.HolderRecord.POOL.release(state);
        }
    }

    /**
     * Only an id already present is updated. The new entry inherits the old entry's e and f
     * values, so rebuilding the info does not reset them.
     */
    public void updateUseCase(String str, androidx.camera.core.impl.z1_2 useCase, i2_2 i2Var, androidx.camera.core.impl.h_2 useCaseConfigMap, List list) {
        LinkedHashMap hashMap = (LinkedHashMap) this.second;
        if (!hashMap.containsKey(str)) {
            return;
        }
        h2_2 useCaseAttachInfo = new h2_2(useCase, i2Var, useCaseConfigMap, list);
        h2_2 useCaseAttachInfo2 = (h2_2) hashMap.get(str);
        useCaseAttachInfo.e = useCaseAttachInfo2.e;
        useCaseAttachInfo.f = useCaseAttachInfo2.f;
        hashMap.put(str, useCaseAttachInfo);
    }

    /**
     * Each map is copied while holding its own lock and the loops run on the copies, so task
     * callbacks run with no lock held and concurrent map changes cannot break the iteration.
     */
    public void notifyCompletion(boolean doesHaveResolution, Status status) {
        HashMap map1Copy;
        synchronized ((Map) this.first) {
            map1Copy = new HashMap((Map) this.first);
        }
        HashMap map2Copy;
        synchronized ((Map) this.second) {
            map2Copy = new HashMap((Map) this.second);
        }
        for (Map.Entry entry : (Set<Map.Entry>) map1Copy.entrySet()) {
            if (doesHaveResolution || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        // Fails every task when doesHaveResolution is true, otherwise only the tasks mapped to
        // true, each with a StatusException carrying status.
        for (Map.Entry entry2 : (Set<Map.Entry>) map2Copy.entrySet()) {
            if (doesHaveResolution || ((Boolean) entry2.getValue()).booleanValue()) {
                ((t7.TaskSource) entry2.getKey()).fail(new StatusException(status));
            }
        }
    }

    /**
     * While holding the map's lock, removes the observer's wrapper, sets its a flag to false and
     * queues an AttemptIdIncrementer task with it; an unknown observer is ignored.
     */
    @Override // androidx.camera.core.impl.i1_2
    public void a(androidx.camera.core.impl.h1_2 listener) {
        synchronized (((HashMap) this.second)) {
            androidx.camera.core.impl.b1_2 listener2 = (androidx.camera.core.impl.b1_2) ((HashMap) this.second).remove(listener);
            if (listener2 != null) {
                listener2.a.set(false);
                j7.LogSanitizer.executor().execute(new AttemptIdIncrementer(5, this, listener2));
            }
        }
    }

    /**
     * Any earlier wrapper for the listener has its a flag set to false and is replaced by a new
     * wrapper on the given executor. An a1_2 task then receives both wrappers, the old one
     * possibly null. The listener must also be a c7.StateObserver, or the cast throws.
     */
    @Override // androidx.camera.core.impl.i1_2
    public void b(Executor executor, androidx.camera.core.impl.h1_2 listener) {
        synchronized (((HashMap) this.second)) {
            androidx.camera.core.impl.b1_2 listener2 = (androidx.camera.core.impl.b1_2) ((HashMap) this.second).get(listener);
            if (listener2 != null) {
                listener2.a.set(false);
            }
            androidx.camera.core.impl.b1_2 listener3 = new androidx.camera.core.impl.b1_2(executor, (c7.StateObserver) listener);
            ((HashMap) this.second).put(listener, listener3);
            j7.LogSanitizer.executor().execute(new androidx.camera.core.impl.a1_2(this, listener2, listener3, 0));
        }
    }

    /**
     * Kind 0 completes the Completer in first with null and passes the returned boolean to
     * ListUtils.check. Other kinds give the consumer in first the Surface in second as
     * SurfaceResult code 0; handleFailure uses code 1 instead.
     */
    @Override // e0.ResultCallback
    public void handleResult(Object obj) {
        switch (kind) {
            default: {
                Void voidR = (Void) obj;
                d5.ResultConsumer consumer = (d5.ResultConsumer) this.first;
                Surface surface = (Surface) this.second;
                consumer.accept(new SurfaceResult(0, surface));
                break;
            }
            case 0: {
                Void voidR = (Void) obj;
                app.compat.util.ListUtils.check(null, ((i4.Completer) this.first).set(null));
                break;
            }
        }
    }

    /**
     * String.valueOf turns a null value into the text null.
     */
    public void appendEntry(Object value, String name) {
        String entry = app.util.StringFormat.join(name, "=", String.valueOf(value));
        ((ArrayList) first).add(entry);
    }

    /**
     * Removes the task source in first from the map held in the second slot of the StateHolder
     * stored in second.
     */
    @Override // t7.CompletionListener
    public void onDisconnected(t7.TaskResult result) {
        ((Map) ((StateHolder) this.second).second).remove((t7.TaskSource) this.first);
    }

    /**
     * Gets or obtains the holder's record, stores postInfo and sets bit 8, the POST flag that
     * consumeCallback reads; bit 4 and preInfo are left unchanged.
     */
    public void setPostAction(c6.ViewHolder holder, bf.HolderInfo info) {
        collections.scatter.IndexedMap map = (collections.scatter.IndexedMap) this.first;
        c6.HolderRecord record = (c6.HolderRecord) map.get(holder);
        if (record == null) {
            record = c6.HolderRecord.obtain();
            map.put(holder, record);
        }
        record.postInfo = info;
        record.flags = record.flags | 8;
    }

    /**
     * Resets every position to -1, the empty value that new space also receives, and drops the
     * full-span list; a null array stays null.
     */
    public void clearIndices() {
        int[] array = (int[]) this.first;
        if (array != null) {
            Arrays.fill(array, -1);
        }
        this.second = null;
    }

    /**
     * First use allocates max(index, 10) + 1 entries, so index 3 gives 11. Later growth doubles
     * the length until it passes index: 11 with index 30 goes to 22, then 44. Only the added part
     * is filled with -1, and an index already in range changes nothing.
     */
    public void ensureCapacity(int index) {
        int[] array = (int[]) this.first;
        if (array == null) {
            int[] arr = new int[Math.max(index, 10) + 1];
            this.first = arr;
            Arrays.fill(arr, -1);
        } else if (index >= array.length) {
            int newSize = array.length;
            while (newSize <= index) {
                newSize *= 2;
            }
            int[] arr = new int[newSize];
            this.first = arr;
            System.arraycopy(array, 0, arr, 0, array.length);
            int[] grown = (int[]) this.first;
            Arrays.fill(grown, array.length, grown.length, -1);
        }
    }

    /**
     * Walks from i toward i2, excluding i2, in either direction. A child matching preferredFlags
     * is returned at once; otherwise the last acceptableFlags match in walk order wins. A zero
     * flag set skips that test, and null means no match or i equal to i2.
     */
    public View findViewInRange(int i, int i2, int preferredFlags, int acceptableFlags) {
        c6.BoundFlags boundFlags = (c6.BoundFlags) this.second;
        c6.ViewBoundsHelper helper = (c6.ViewBoundsHelper) this.first;
        int parentStart = helper.parentStart();
        int parentEnd = helper.parentEnd();
        int step = i2 > i ? 1 : -1;
        View view = null;
        while (i != i2) {
            View child = helper.host.childAt(i);
            int childStart = helper.childStart(child);
            int childEnd = helper.childEnd(child);
            boundFlags.parentStart = parentStart;
            boundFlags.parentEnd = parentEnd;
            boundFlags.childStart = childStart;
            boundFlags.childEnd = childEnd;
            if (preferredFlags != 0) {
                boundFlags.flags = preferredFlags;
                if (boundFlags.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.flags = acceptableFlags;
                if (boundFlags.matches()) {
                    view = child;
                }
            }
            i += step;
        }
        return view;
    }

    /**
     * getAndSet lets only the first call start the collector thread, which runs at priority 1
     * (Thread.MIN_PRIORITY) with a task holding this object.
     */
    public void startGarbageCollector() {
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.first;
        if (atomicBoolean.getAndSet(true)) {
            return;
        }
        Thread thread = new Thread(new df.CollectorTask(this));
        thread.setName("GarbageCollector");
        thread.setPriority(1);
        thread.start();
    }

    /**
     * Gathers the a value of each entry whose e is set, in map order, and logs their ids together
     * with the camera id.
     */
    public androidx.camera.core.impl.y1_2 getActiveUseCases() {
        androidx.camera.core.impl.y1_2 concreteCollection = new androidx.camera.core.impl.y1_2();
        ArrayList useCases = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            h2_2 useCaseAttachInfo = (h2_2) entry.getValue();
            if (useCaseAttachInfo.e) {
                concreteCollection.a(useCaseAttachInfo.a);
                String str = (String) entry.getKey();
                useCases.add(str);
            }
        }
        ConvoRecomposer.logDebug("UseCaseAttachState", "All use case: " + useCases + " for camera: " + ((String) this.first));
        return concreteCollection;
    }

    /**
     * Returns a read-only view over a fresh list, so later map changes do not show in it;
     * getActiveSessionConfigs does the same with b.
     */
    public Collection getActiveUseCaseList() {
        ArrayList useCaseList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            if (((h2_2) entry.getValue()).e) {
                useCaseList.add(((h2_2) entry.getValue()).a);
            }
        }
        return Collections.unmodifiableCollection(useCaseList);
    }

    public Collection getActiveSessionConfigs() {
        ArrayList useCaseList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.second).entrySet()) {
            if (((h2_2) entry.getValue()).e) {
                useCaseList.add(((h2_2) entry.getValue()).b);
            }
        }
        return Collections.unmodifiableCollection(useCaseList);
    }

    /**
     * Copies the values while holding the same lock addCameras takes, so the copy never reflects a
     * partly finished add.
     */
    public LinkedHashSet getAllUseCases() {
        LinkedHashSet linkedHashSet;
        synchronized (this.first) {
            linkedHashSet = new LinkedHashSet<>(((LinkedHashMap) this.second).values());
        }
        return linkedHashSet;
    }

    @Override // e0.ResultCallback
    public void handleFailure(Throwable th) {
        switch (kind) {
            // Kind 0: a Measurement cancels the future in second, and any other failure completes
            // the Completer in first with null.
            case 0:
                if (th instanceof Measurement) {
                    app.compat.util.ListUtils.check(null, ((i4.CancellableFuture) this.second).cancel(false));
                    return;
                } else {
                    app.compat.util.ListUtils.check(null, ((i4.Completer) this.first).set(null));
                    return;
                }
            default:
                boolean z = th instanceof Measurement;
                app.compat.util.ListUtils.check("Camera surface session should only fail with request cancellation. Instead failed due to:\n" + th, z);
                d5.ResultConsumer consumer = (d5.ResultConsumer) this.first;
                Surface surface = (Surface) this.second;
                consumer.accept(new SurfaceResult(1, surface));
                return;
        }
    }

    /**
     * getIdentifier returns 0 when the package stored by the kind 21 constructor has no such
     * string, and that case maps to null.
     */
    public String getStringResource(String paramName) {
        String name = (String) this.second;
        Resources resources = (Resources) this.first;
        int id = resources.getIdentifier(paramName, "string", name);
        if (id == 0) {
            return null;
        }
        return resources.getString(id);
    }

    /**
     * While holding the lock in first, ids are deduplicated in the repository's order and each is
     * mapped to a newly created camera, replacing any camera already stored under that id. A
     * SeatAssignment is rethrown as IdlePhase, and cameras added before it remain. getClass throws
     * NullPointerException for a null repository before anything is added.
     */
    public void addCameras(app.nearby.CameraFactory cameraRepository) throws IdlePhase {
        synchronized (this.first) {
            try {
                cameraRepository.getClass();
                LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>(cameraRepository.cameraIds);
                for (String str : linkedHashSet) {
                    ConvoRecomposer.logDebug("CameraRepository", "Added camera: " + str);
                    ((LinkedHashMap) this.second).put(str, cameraRepository.create(str));
                }
            } catch (SeatAssignment e) {
                throw new IdlePhase(e);
            }
        }
    }

    public void clearSparseArray() {
        ((SparseIntArray) this.first).clear();
    }

    /**
     * An id that was never added counts as inactive.
     */
    public boolean isUseCaseActive(String str) {
        LinkedHashMap hashMap = (LinkedHashMap) this.second;
        if (!hashMap.containsKey(str)) {
            return false;
        }
        return ((h2_2) hashMap.get(str)).e;
    }

    /**
     * Kind 20 produces, for example, Holder{a=1, b=2}; kind 25 prints both bounds; other kinds
     * fall back to Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 20: {
                String simpleName = second.getClass().getSimpleName();
                StringBuilder className = new StringBuilder(100);
                className.append(simpleName);
                className.append("{");
                ArrayList arrayList = (ArrayList) this.first;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    className.append((String) arrayList.get(i));
                    if (i < size - 1) {
                        className.append(", ");
                    }
                }
                className.append('}');
                return className.toString();
            }
            case 25: {
                StringBuilder sb2 = new StringBuilder("Bounds{lower=");
                sb2.append(first);
                sb2.append(" upper=");
                sb2.append(second);
                sb2.append("}");
                return sb2.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Runs the same scratch check as findViewInRange, but with the fixed mask 24579 instead of
     * caller flags.
     */
    public boolean isViewFullyVisible(View view) {
        c6.BoundFlags boundFlags = (c6.BoundFlags) this.second;
        c6.ViewBoundsHelper helper = (c6.ViewBoundsHelper) this.first;
        int parentStart = helper.parentStart();
        int parentEnd = helper.parentEnd();
        int childStart = helper.childStart(view);
        int childEnd = helper.childEnd(view);
        boundFlags.parentStart = parentStart;
        boundFlags.parentEnd = parentEnd;
        boundFlags.childStart = childStart;
        boundFlags.childEnd = childEnd;
        boundFlags.flags = 24579;
        return boundFlags.matches();
    }

    /**
     * Opens gapSize positions set to -1 at index; nothing happens without an array or when index
     * is past its end. The array grows to hold index + gapSize and the tail moves right, with the
     * copy stopping at the array end: length 11 with insertGap(1, 2) moves entries 1 to 8 to 3 to
     * 10. Full-span items at or after index move up by gapSize.
     */
    public void insertGap(int index, int gapSize) {
        int[] current = (int[]) this.first;
        if (current == null) {
            return;
        }
        if (index >= current.length) {
            return;
        }
        int endPosition = index + gapSize;
        ensureCapacity(endPosition);
        int[] arr = (int[]) this.first;
        System.arraycopy(arr, index, arr, endPosition, (arr.length - index) - gapSize);
        Arrays.fill((int[]) this.first, index, endPosition, -1);
        ArrayList<c6.FullSpanItem> arrayList = (ArrayList) this.second;
        if (arrayList != null) {
            for (int j = arrayList.size() - 1; j >= 0; j--) {
                c6.FullSpanItem layoutParams = ((ArrayList<c6.FullSpanItem>) this.second).get(j);
                int position = layoutParams.position;
                if (position >= index) {
                    layoutParams.position = position + gapSize;
                }
            }
        }
    }

    /**
     * Entries from i + count move left to i and the last count slots become -1; ensureCapacity
     * keeps the copy inside the array. Full-span items in the removed range are deleted and later
     * ones move down: positions 2, 5 and 9 with removeGap(4, 3) become 2 and 6.
     */
    public void removeGap(int i, int count) {
        int[] iArr = (int[]) this.first;
        if (iArr == null) {
            return;
        }
        if (i >= iArr.length) {
            return;
        }
        int end = i + count;
        ensureCapacity(end);
        int[] iArr2 = (int[]) this.first;
        System.arraycopy(iArr2, end, iArr2, i, (iArr2.length - i) - count);
        int[] iArr3 = (int[]) this.first;
        Arrays.fill(iArr3, iArr3.length - count, iArr3.length, -1);
        ArrayList<c6.FullSpanItem> arrayList = (ArrayList) this.second;
        if (arrayList != null) {
            // Walks backwards so a removal does not shift items that have not been visited yet.
            for (int i4 = arrayList.size() - 1; i4 >= 0; i4--) {
                c6.FullSpanItem spanItem = ((ArrayList<c6.FullSpanItem>) this.second).get(i4);
                int position = spanItem.position;
                if (position >= i) {
                    if (position < end) {
                        ((ArrayList) this.second).remove(i4);
                    } else {
                        spanItem.position = position - count;
                    }
                }
            }
        }
    }

    /**
     * Status 0 posts a success task with the typeface, and any other status posts a failure task
     * with that status. Both tasks carry the callback in first and run through the Handler in
     * second rather than here.
     */
    public void dispatchTypefaceResult(b5.TypefaceResult result) {
        Handler handler = (Handler) this.second;
        n1.FontCallback callback = (n1.FontCallback) this.first;
        int i = result.status;
        if (i == 0) {
            handler.post(new e0.DispatchRunnable(1, callback, result.typeface));
        } else {
            handler.post(new b5.FailureRunnable(callback, i, 0));
        }
    }

    /**
     * Flag 4 returns preInfo and flag 8 returns postInfo, as the exception text says; null comes
     * back when there is no record or the bit is not set. The bit is cleared, and once neither 4
     * nor 8 remains (mask 12) the record is removed and pooled. For example, flags 12 consuming 4
     * leaves 8 and keeps the record; consuming 8 next releases it.
     */
    public bf.HolderInfo consumeCallback(c6.ViewHolder holder, int flag) {
        collections.scatter.IndexedMap scatterMap = (collections.scatter.IndexedMap) this.first;
        int index = scatterMap.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        c6.HolderRecord state = (c6.HolderRecord) scatterMap.valueAt(index);
        if (state == null) {
            return null;
        }
        int flags = state.flags;
        if ((flags & flag) == 0) {
            return null;
        }
        int flags2 = flags & (~flag);
        state.flags = flags2;
        bf.HolderInfo callback = null;
        if (flag == 4) {
            callback = state.preInfo;
        } else {
            if (flag != 8) {
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            callback = state.postInfo;
        }
        if ((flags2 & 12) == 0) {
            scatterMap.removeAt(index);
            state.flags = 0;
            state.preInfo = null;
            state.postInfo = null;
            c6.HolderRecord.POOL.release(state);
        }
        return callback;
    }

    /**
     * Clears only bit 1 (-2 keeps every other bit); unlike consumeCallback it never removes the
     * record, even when flags reach 0.
     */
    public void clearActiveFlag(c6.ViewHolder holder) {
        c6.HolderRecord record = (c6.HolderRecord) ((collections.scatter.IndexedMap) this.first).get(holder);
        if (record == null) {
            return;
        }
        record.flags = record.flags & (-2);
    }
}

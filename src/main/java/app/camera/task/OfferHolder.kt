package app.camera.task

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.os.Trace
import android.view.Surface
import androidx.camera.core.impl.DeferrableSurface
import app.actions.FallbackAction
import app.callbacks.CompleterConsumer
import app.capture.CaptureOptions
import app.collections.IndexedMap
import app.components.ComponentSpec
import app.components.InstanceFactory
import app.concurrent.ListenableResult
import app.effects.FrameProcessor
import app.eventstore.DatabaseFunction
import app.eventstore.EventMetadata
import app.eventstore.EventRecord
import app.eventstore.EventStore
import app.executors.ExecutorSource
import app.futurechain.AsyncTransform
import app.futurechain.ChainedFuture
import app.futurechain.FutureCallbackRunnable
import app.futurechain.FutureOps
import app.futurechain.ImmediateResult
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.gl.GlChecks
import app.gl.TextureInputFormat
import app.guard.GuardedSection
import app.metrics.DropReason
import app.nearby.SyncCaptureSession
import app.nearby.SyncCaptureState
import app.overlay.OverlayProcessor
import app.platform.ValueExtractor
import app.preview.CaptureResultWaiter
import app.preview.TextureViewPreview
import app.provider.CameraSessionProvider
import app.shared.ForwardingImageReader
import app.shared.VersionEntry
import app.steps.InitStep
import app.sync2.ChoreographerHolder
import app.tasks.PendingTask
import app.tasks.TaskCompleteListener
import app.tasks.TaskContinuation
import app.transport.EventPriority
import app.transportcontext.EventContext
import app.upload.Uploader
import com.google.firebase.FirebaseCommonRegistrar
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback holder: where a callback has several branches, [kind] selects the one that runs,
 * and [first] and [second] carry the values that callback works on.
 */
class OfferHolder(val kind: Int, val first: Any?, val second: Any?) :
    FutureResolver, androidx.camera.core.impl.x0_2, TaskCompleteListener, TaskContinuation,
    TransformationListener, AsyncTransform, GuardedSection, DatabaseFunction, InstanceFactory {

    /**
     * Kind 13 finishes the capture state, calls a() on the surface, and only then returns the
     * state's completion result. Every other kind checks the surfaces gathered for opening a
     * capture session and turns them into an immediate success or failure.
     */
    override fun apply(o: Any?): ListenableResult {
        when (kind) {
            13 -> {
                val captureState = first as SyncCaptureState
                val surface: DeferrableSurface = second as RequestDeferrableSurface
                val unused = o as Void?; captureState.finish(); surface.a(); return captureState.completion()
            }
            else -> {
                val session = first as SyncCaptureSession
                val list = second as ArrayList<*>
                val surfaces = o as List<*>
                ConvoRecomposer.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + surfaces)
                // The cases are checked in order. An empty result fails with
                // IllegalArgumentException. A null entry fails with SurfaceClosedException.
                // Otherwise the surfaces are passed on unchanged. For example, results [s0, null,
                // s2] give indexOf(null) = 1, so list[1] is reported, and only the first null is
                // ever named.
                val result = if (surfaces.isEmpty()) {
                    ImmediateResult(java.lang.IllegalArgumentException("Unable to open capture session without surfaces"), 1)
                } else if (surfaces.contains(null)) {
                    val closed = DeferrableSurface.SurfaceClosedException("Surface closed",
                        list[surfaces.indexOf(null)] as DeferrableSurface)
                    ImmediateResult(closed, 1)
                } else {
                    FutureOps.immediate(surfaces)
                }
                return result
            }
        }
    }

    /**
     * Kind 18 reads a value from the Context supplied by container and pairs it with the key in
     * first. Every other kind runs the factory of the ComponentSpec in second inside a trace
     * section labelled by first.
     */
    override fun create(container: androidx.camera.core.impl.e_2): Any? {
        when (kind) {
            18 -> {
                val extractor = second as ValueExtractor; val context = container.a(Context::class.java) as Context
                // The feature checks run in order and the first match wins. A device reporting
                // both television and watch features yields "tv", and a device reporting none of
                // them yields "". Kinds 7 and 8 report SDK levels. Any other kind reports the
                // installer package name, passed through FirebaseCommonRegistrar.a, or "" when
                // there is no installer.
                val value = when (extractor.kind) {
                    9 -> if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
                    else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
                    else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
                    else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
                    else ""
                    // A null applicationInfo gives "" instead of throwing.
                    7 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    8 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
                    else -> context.packageManager.getInstallerPackageName(context.packageName)?.
                    let { FirebaseCommonRegistrar.a(it) } ?: ""
                }
                return VersionEntry(first as String, value)
            }
            else -> {
                // endSection sits in finally so the section opened by beginSection is closed even
                // when the factory throws, keeping the Android Trace begin/end calls paired on
                // this thread.
                try { Trace.beginSection(first as String); return (second as ComponentSpec).factory.create(container) }
                finally { Trace.endSection() }
            }
        }
    }

    /**
     * The incoming reader is not passed on. Instead, the reader held in first goes to c() of the
     * handler in second, cast to SafeImageReader for kind 1 and to ForwardingImageReader
     * otherwise.
     */
    override fun c(imageReader: androidx.camera.core.impl.y0_2) {
        when (kind) {
            1 -> (second as androidx.camera.core.impl.x0_2).c(first as SafeImageReader)
            else -> (second as androidx.camera.core.impl.x0_2).c(first as ForwardingImageReader)
        }
    }

    /**
     * Builds the kind-8 holder that attachCompleter uses to initialise an overlay renderer.
     */
    constructor(processor: OverlayProcessor, range: ColorRange) : this(8, processor, range) { val map = Collections.EMPTY_MAP }

    /**
     * The finished task is ignored, and the Intent held in second is handed to a() of first.
     */
    override fun onComplete(task: PendingTask) { (first as com.google.firebase.messaging.g_2).a(second as Intent) }

    /**
     * The renderer's input format becomes YUV only when the request's colour range is HDR and the
     * new transformation has a camera transform; otherwise it becomes DEFAULT.
     */
    override fun onTransformationChanged(info: TransformationInfo) { val processor = first as FrameProcessor; val request = second as ResolveContinuation
        var format = TextureInputFormat.DEFAULT
        if (request.colorRange.isHdr() && info.hasCameraTransform) format = TextureInputFormat.YUV
        val renderer = processor.renderer
        // The renderer must already be initialised and must be driven from its own GL thread, so
        // both are checked before anything changes.
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkThread(renderer.glThread as Thread)
        // The texture is reactivated only when the format actually changes, so repeated calls with
        // the same format do no GL work.
        if (renderer.inputFormat as TextureInputFormat != format) { renderer.inputFormat = format; renderer.activateTexture(renderer.externalTextureId) }
    }

    /**
     * Kind 15 deletes the event rows whose ids are in second. Every other kind records, for each
     * entry of the map in second, its count as dropped events under that key. Both kinds return
     * null.
     */
    override fun execute(): Any? {
        when (kind) {
            15 -> {
                val uploader = first as Uploader
                val store = uploader.store as EventStore
                val iterable = second as Iterable<*>
                // With no ids, no DELETE statement is built or run.
                if (iterable.iterator().hasNext()) {
                    val s = java.lang.StringBuilder("DELETE FROM events WHERE _id in ")
                    s.append(EventStore.toIdList(iterable)); store.openDatabase().compileStatement(s.toString()).execute()
                }
            }
            else -> {
                val uploader = first as Uploader
                for (entry in (second as HashMap<*, *>).entries) {
                    val healthStore = uploader.healthStore
                    // The map's Int count is widened to the Long that recordDropped takes, and
                    // every entry uses the same drop reason.
                    val l = (entry.value as Int).toLong(); val reason = DropReason.INVALID_PAYLOD
                    val key = entry.key as String
                    (healthStore as EventStore).recordDropped(l, reason, key)
                }
            }
        }
        return null
    }

    /**
     * Each kind starts asynchronous work that will later finish the completer, and returns a label
     * naming that work.
     */
    override fun attachCompleter(completer: FutureCompleter): Any {
        when (kind) {
            0 -> {
                val runtime = first as CameraRuntime; val context = second as Context
                val executor: Executor = runtime.cameraExecutor
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The start time is taken here on the calling thread and passed to the runnable,
                // which then runs on the camera executor.
                executor.execute(InitRunnable(runtime, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            2 -> {
                // Completion is deferred: the completer is parked in the shared reference for
                // whoever holds that reference to finish later.
                val request = first as ResolveContinuation; (second as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            // Kinds 6 and 8 differ only in the processor type. Each runs an a1_2 built from
            // processor, range and completer through runSafely, with FallbackAction(1) as the
            // fallback.
            6 -> { val processor = first as FrameProcessor; val range = second as ColorRange; val map = Collections.EMPTY_MAP
                processor.runSafely(androidx.camera.core.impl.a1_2(processor, range, completer), FallbackAction(1))
                return "Init GlRenderer"
            }
            8 -> { val processor = first as OverlayProcessor; val range = second as ColorRange; val map = Collections.EMPTY_MAP
                processor.runSafely(androidx.camera.core.impl.a1_2(processor, range, completer), FallbackAction(1))
                return "Init GlRenderer"
            }
            9 -> {
                // Under the provider's lock, a chain starts from an already-completed null result,
                // applies the InitStep asynchronously, and then attaches a listener that finishes
                // the completer. The direct executor runs each stage on whichever thread completed
                // the one before it.
                val provider = second as CameraSessionProvider; synchronized(provider.lock) {
                    val start = ChainedFuture.from(ImmediateResult.NULL_RESULT)
                    val step = InitStep(first as CameraRuntime, 27)
                    val chain = FutureOps.transformAsync(start, FunctionAdapter(step, 15), ExecutorSource.direct())
                    chain.addListener(FutureCallbackRunnable(0, chain, ChoreographerHolder(24, completer, first as CameraRuntime)), ExecutorSource.direct()) }
                return "ProcessCameraProvider-initializeCameraX" }
            10 -> {
                val cameraControl = first as androidx.camera.core.impl.y; val list = second as ArrayList<Any?>
                // The waiter is recorded in the shared list first and is then passed to c() on the
                // camera control with a direct executor.
                val waiter = CaptureResultWaiter(completer, cameraControl); list.add(waiter)
                (cameraControl as androidx.camera.core.impl.y).c(ExecutorSource.direct(), waiter)
                return "waitForCaptureResult"
            }
            else -> {
                // Any other kind supplies the surface to the preview's surface request, and the
                // request's outcome reaches the completer through a CompleterConsumer.
                val preview = first as TextureViewPreview; val surface: Surface = second as Surface
                ConvoRecomposer.debug("TextureViewImpl", "Surface set on Preview.")
                preview.surfaceRequest.provideSurface(surface, ExecutorSource.direct(), CompleterConsumer(completer, 3))
                return "provideSurface[request=" + preview.surfaceRequest + " surface=" + surface + "]"
            }
        }
    }

    /**
     * Events matching the context's own priority are loaded first, up to loadBatchSize. The
     * remaining room is then filled from the other priorities with the same backend and extras,
     * and each loaded event gets its stored metadata attached.
     */
    override fun transform(o: Any?): Any? {
        val store = first as EventStore; val context = second as EventContext
        val database = o as SQLiteDatabase
        val config = store.config
        val list: ArrayList<EventRecord> = store.loadEvents(database, context, config.loadBatchSize)
        for (priority in EventPriority.values()) {
            // The context's own priority is skipped because it was already loaded. For example,
            // with a batch size of 100 and 60 events loaded, the next priority may add up to 40,
            // and when remaining reaches 0 the loop stops.
            if (priority !== context.priority) { val remaining = config.loadBatchSize - list.size
                if (remaining <= 0) break
                val builder = EventContext.builder()
                builder.setBackendName(context.backendName)
                if (priority == null) throw NullPointerException("Null priority")
                builder.priority = priority
                builder.extras = context.extras
                list.addAll(store.loadEvents(database, builder.build(), remaining))
            }
        }
        // The ids are joined with commas, so ids 3, 7 and 9 give "event_id IN (3,7,9)".
        val s = StringBuilder("event_id IN (")
        for (i in list.indices) { // get metadata for all loaded events
            s.append(list[i].id)
            if (i < list.size - 1) s.append(',')
        }
        val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), s.append(')').toString(), null, null, null, null)

        // Metadata rows are grouped into a set per event id. The cursor is closed in finally even
        // if reading a row throws.
        val map = HashMap<Long, MutableSet<EventMetadata>>()
        try { while (cursor.moveToNext()) {
                val l = cursor.getLong(0); var set = map[l]
                if (set == null) { set = hashSetOf(); map[l] = set }
                set.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally { cursor.close() }
        // Records with no metadata are left untouched. Each other record is replaced in place,
        // keeping its id and transport context, so the list keeps its order and size.
        val iterator = list.listIterator(); while (iterator.hasNext()) { // create events with associated metadata
            val record = iterator.next()
            val id = record.id
            if (!map.containsKey(id)) continue
            val draft = record.event.toBuilder()
            for (metadata in map[id]!!) draft.addMetadata(metadata.name, metadata.value)
            iterator.set(EventRecord(id, record.transportContext, draft.build()))
        }
        return list
    }

    /**
     * The key is removed from the map b of first while holding first's lock. The task is then
     * returned as-is, so the continuation passes the result through unchanged.
     */
    override fun then(task: PendingTask): Any? {
        val deduplicator = first as com.google.firebase.messaging.j; val s = second as String
        synchronized(deduplicator) { (deduplicator.b as IndexedMap<Any?, Any?>).remove(s) }
        return task
    }

    /**
     * Builds the kind-6 holder used to initialise the frame processor's renderer.
     */
    constructor(processor: FrameProcessor, range: ColorRange) : this(6, processor, range) { val map = Collections.EMPTY_MAP }
    /**
     * The arguments are stored swapped: runtime goes in first and provider in second, matching
     * what kind 9 reads.
     */
    constructor(provider: CameraSessionProvider, runtime: CameraRuntime) : this(9, runtime, provider)
    /**
     * The capture options are not stored; only the camera control and the waiter list reach kind
     * 10.
     */
    constructor(cameraControl: androidx.camera.core.impl.y, options: CaptureOptions, list: ArrayList<Any?>) : this(10, cameraControl, list)
}

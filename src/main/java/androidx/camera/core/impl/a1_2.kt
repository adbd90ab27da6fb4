package androidx.camera.core.impl

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCaptureSession
import android.location.Location
import android.speech.SpeechRecognizer
import android.util.ArrayMap
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import app.push.events.ApiClient
import api.ApiException
import base.CameraControlImpl
import base.RequestListener
import callbacks.ForwardingCallback
import calls.RealHttpCall
import camera.CameraLog
import camera.DynamicRangeSpec
import camera.ObservableLiveData
import camera.PendingSurfaceRequest
import cct.CctBackend
import common.AppUtils
import effects.EffectProcessorImpl
import emoji.BackgroundLoader
import events.ScheduleCallback
import fonts.FontRequestLoader
import fonts.LoaderCallbackWrapper
import fonts.RepoLoader
import futures.FutureCompleter
import http.HttpBodies
import java.io.IOException
import java.time.Instant
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import mapcamera.CameraUpdates
import mapview.FacilityMapHolder
import mapview.FacilityOverviewHolder
import model.FacilityEntry
import model.FacilityItem
import model.MapPoint
import model.MapUtils
import monitor.RequestMonitor
import net.ApiResponse
import net.ExecutorCall
import net.ResponseCallback
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import preview.SurfaceViewRenderer
import processing.EntryHolder
import processing.SurfaceProcessorImpl
import requests.TrackedRequest
import scheduling.EventScheduler
import session.SessionCallbackAdapter
import speech.TranscriptSink
import store.EventStore
import support.EmojiConfigFactory
import support.LoadCallback
import tasks.ResultSource
import transition.AnimationEffect
import transition.Operation
import transport.EventRecord
import transport.TransportRoute
import tt.push.app.mdm.RideLocationService
import tt.push.app.voice.Transcriber

/**
 * Runnable whose behaviour is chosen by A; B, C and H hold that branch's inputs, and each branch
 * casts them to the types it expects, so a constructor and a kind must agree or run() throws
 * ClassCastException.
 */
class a1_2 : Runnable {
    @JvmField
    val A: Int

    @JvmField
    val B: Any?

    @JvmField
    val C: Any?

    @JvmField
    val H: Any?

    // Kind 15's schedule callback, told the outcome once the event is stored or refused.
    private var callback: ScheduleCallback? = null

    constructor(processor: SurfaceProcessorImpl, range: DynamicRangeSpec, completer: FutureCompleter) {
        // Kind 3 is the SurfaceProcessorImpl renderer initialisation branch.
        A = 3
        val map = Collections.EMPTY_MAP
        B = processor
        C = range
        H = completer
    }

    /**
     * General form: the caller passes kind directly and must put the objects in B, C, H in the
     * order that branch casts them.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        A = kind
        B = first
        C = second
        H = third
    }

    /**
     * Kind 7 is the EffectProcessorImpl renderer initialisation branch, parallel to kind 3.
     */
    constructor(processor: EffectProcessorImpl, range: DynamicRangeSpec, completer: FutureCompleter) {
        A = 7
        val map = Collections.EMPTY_MAP
        B = processor
        C = range
        H = completer
    }

    /**
     * Kind 15 reads scheduler, route and event, and tells the callback the outcome.
     */
    constructor(scheduler: EventScheduler, route: TransportRoute, callback: ScheduleCallback, event: EventRecord) {
        A = 15
        B = scheduler
        C = route
        H = event
        this.callback = callback
    }

    // A selects which deferred task this runnable carries out.
    override fun run() {
        when (A) {
            0 -> {
                val observable = B as ObservableLiveData
                // The old observer may be null on first registration, so removal is skipped then.
                val oldObserver = C as b1_2?
                val newObserver = H as b1_2
                val liveData = observable.liveData as androidx.lifecycle.h0_2
                if (oldObserver != null) {
                    liveData.i(oldObserver)
                }
                // The old observer is removed before the new one is added, so both are never
                // attached at once.
                liveData.f(newObserver)
            }
            1 -> {
                val messagingService = B as com.google.firebase.messaging.g_2
                val intent = C as Intent
                val resultSource = H as ResultSource
                // The result is set in finally so waiters are released even when handleIntent
                // throws; the exception still propagates.
                try {
                    messagingService.handleIntent(intent)
                } finally {
                    resultSource.setResult(null)
                }
            }
            2 -> {
                val processor = B as SurfaceProcessorImpl
                val runnable = C as Runnable
                val runnable2 = H as Runnable
                // The released flag picks which of the two runnables runs; exactly one of them
                // always runs.
                if (processor.released) {
                    runnable.run()
                } else {
                    runnable2.run()
                }
            }
            3 -> {
                val processor = B as SurfaceProcessorImpl
                val range = C as DynamicRangeSpec
                val map = Collections.EMPTY_MAP
                val completer = H as FutureCompleter
                // Only RuntimeException is routed to the completer; any other Throwable escapes
                // run() and leaves the future pending.
                try {
                    processor.renderer.initialize(range)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            4 -> (B as ApiResponse).handleEntry(C as EntryHolder, H as Map.Entry<*, *>)
            5 -> {
                val wrapper = B as ForwardingCallback
                val callback = C as ResponseCallback
                val response = H as ApiResponse
                val call = wrapper.call as ExecutorCall
                // A response that arrives after cancellation is reported as an
                // IOException("Canceled") instead of being delivered.
                if (call.delegate.isCanceled()) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
            }
            6 -> {
                val wrapper = B as ForwardingCallback
                val callback = C as ResponseCallback
                val error = H as Throwable
                callback.onFailure(wrapper.call as ExecutorCall, error)
            }
            7 -> {
                val processor = B as EffectProcessorImpl
                val range = C as DynamicRangeSpec
                val map = Collections.EMPTY_MAP
                val completer = H as FutureCompleter
                try {
                    processor.renderer.initialize(range)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            8 -> {
                val processor = B as EffectProcessorImpl
                val runnable = C as Runnable
                val runnable2 = H as Runnable
                if (processor.released) {
                    runnable.run()
                } else {
                    runnable2.run()
                }
            }
            9 -> {
                val loader = B as BackgroundLoader
                val callback = C as LoadCallback
                val executor = H as ThreadPoolExecutor
                // Any failure, including a missing provider, reports through the callback and
                // shuts the executor down, so the executor must not be shared with other work.
                try {
                    val config = EmojiConfigFactory.create(loader.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = config.loader as FontRequestLoader
                    // The executor is assigned under the loader's lock so a concurrent reader sees
                    // it set or unset, never half-set.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    (config.loader as RepoLoader).load(LoaderCallbackWrapper(callback, executor))
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            10 -> {
                val renderer = B as SurfaceViewRenderer
                val request = C as PendingSurfaceRequest
                val listener = H as p0_2
                val callback = renderer.callback
                // Any earlier pending request is cancelled before the new one is handled.
                callback.cancelPrevious()
                // A pending reset consumes this request: the flag is cleared, the request is told
                // no surface will come, and its completer still resolves.
                if (callback.needsReset) {
                    callback.needsReset = false
                    request.willNotProvideSurface()
                    request.completer.set(null)
                } else {
                    callback.request = request
                    callback.listener = listener
                    val size: Size = request.resolution
                    callback.targetSize = size
                    // The surface is marked not yet provided so tryToComplete waits for a surface
                    // matching the new size.
                    callback.surfaceProvided = false
                    if (!callback.tryToComplete()) {
                        CameraLog.d("SurfaceViewImpl", "Wait for new Surface creation.")
                        // When no matching surface exists yet, fixing the holder size makes the
                        // SurfaceView create one at the requested resolution.
                        callback.owner.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
            }
            11 -> {
                val holder = B as FacilityMapHolder
                val entry = C as FacilityEntry
                val maplibreMap = H as org.maplibre.android.maps.z_2
                // Work posted before release is dropped rather than moving a map that is no longer
                // shown.
                if (!holder.released) {
                    val selected = holder.selected
                    val selectedId = selected?.facility?.id
                    val facility = entry.facility
                    val position = entry.position
                    // The camera moves only if this entry is still the selected facility; a stale
                    // post for another one does nothing.
                    if (selectedId == facility.id) {
                        val point = position ?: MapPoint(facility.latitude, facility.longitude, null)
                        val target = LatLng(point.lat, point.lon)
                        // The zoom stored with a position wins; a position without zoom uses 12.5;
                        // with no position, zoom comes from the facility coverage.
                        val zoom = position?.zoom
                            ?: if (position != null) 12.5 else MapUtils.zoomFor(facility.coverage)
                        // This always yields 20.0, since 20 is below the 60 cap.
                        val tilt = 20.0.coerceAtMost(60.0)
                        val cameraPosition = CameraPosition(target, zoom, tilt, 0.0, null)
                        maplibreMap.k(CameraUpdates.newPosition(cameraPosition))
                        val view = holder.view
                        val refreshTask = holder.refreshTask
                        view.removeCallbacks(refreshTask)
                        // Removing before reposting keeps a single pending refresh, 450 ms after
                        // the latest move.
                        view.postDelayed(refreshTask, 450L)
                    }
                }
            }
            12 -> {
                val holder = B as FacilityOverviewHolder
                val maplibreMap = C as org.maplibre.android.maps.z_2
                val item = H as FacilityItem
                if (!holder.released) {
                    val target = LatLng(item.facility.latitude, item.facility.longitude)
                    // Tilt is 20 for a highlighted item and 0 otherwise; both are within the 60
                    // cap.
                    val tilt = (if (!item.highlighted) 0.0 else 20.0).coerceAtMost(60.0)
                    val cameraPosition = CameraPosition(target, 6.0, tilt, 0.0, null)
                    maplibreMap.k(CameraUpdates.newPosition(cameraPosition))
                    holder.view.invalidate()
                }
            }
            13 -> {
                val control = B as CameraControlImpl
                val executor = C as Executor
                val captureCallback = H as k
                // The callback set and executor map are updated together so each registered
                // callback has its executor.
                val sessionCallback = control.sessionCallback
                (sessionCallback.callbacks as HashSet<k>).add(captureCallback)
                (sessionCallback.executors as ArrayMap<k, Executor>).put(captureCallback, executor)
            }
            14 -> {
                val container = B as ViewGroup
                val view = C as View
                val effect = H as AnimationEffect
                // The view transition is ended before the effect is completed, so the operation
                // finishes only after the view is detached.
                container.endViewTransition(view)
                (effect.info.operation as Operation).completeEffect(effect)
            }
            15 -> {
                val scheduler = B as EventScheduler
                val route = C as TransportRoute
                val backendName = route.backendName
                val event = H as EventRecord
                val logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered backend is logged, and the callback gets the failure.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = (backend as CctBackend).decorate(event)
                        val guard = scheduler.guard
                        // Kind 5 on p0_2 carries the decorated event into the store's critical
                        // section.
                        val criticalSection = p0_2(scheduler, route, decorated, 5)
                        (guard as EventStore).runCriticalSection(criticalSection)
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // All errors are logged and passed to the callback; the event is not retried here.
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }
            }
            16 -> {
                val dispatchId = B as String
                val location = C as Location
                val service = H as RideLocationService
                val result = runCatching {
                    val payload = buildJsonObject {
                        put("lat", location.latitude)
                        put("lon", location.longitude)
                        if (location.hasAccuracy()) {
                            put("accuracyM", location.accuracy.toDouble())
                        }
                        if (location.hasBearing()) {
                            put("headingDeg", location.bearing.toDouble())
                        }
                        if (location.hasSpeed()) {
                            put("speedMps", location.speed.toDouble())
                        }
                        // A zero or negative fix time falls back to the current clock, so
                        // recordedAt is always set.
                        val recordedAt = location.time.takeIf { it > 0L }
                        put("recordedAt", Instant.ofEpochMilli(recordedAt ?: System.currentTimeMillis()).toString())
                    }.toString()
                    val body = HttpBodies.create(payload, AppUtils.mediaTypeOf("application/json"))
                    val client = ApiClient.httpClient
                    val builder = ApiClient.request("/dispatch-routes/$dispatchId/live-location")
                    builder.N("POST", body)
                    val request = builder.r()
                    // use closes the response body on both success and failure.
                    RealHttpCall(client, request, false).execute().use { response ->
                        if (!response.isSuccessful()) {
                            val code = response.code
                            throw ApiException(code, "ride location upload failed ($code)")
                        }
                    }
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    val apiError = error as? ApiException
                    val code = apiError?.statusCode
                    // Statuses 404 and 409 end the ride: the dispatch is cleared and the service
                    // stops. Any other failure, including non-API errors where code is null, is
                    // only logged.
                    if (code != 404 && code != 409) {
                        Log.w("Relay/RideLocation", "live ride location upload failed", error)
                    } else {
                        AppUtils.clearDispatch(service, dispatchId)
                        service.dispatchRouteId = null
                        service.stopSelf()
                    }
                }
            }
            17 -> Transcriber.transcribeAudio(B as TranscriptSink, C as Context, H as ByteArray)
            18 -> Transcriber.runRecognizer(B as kotlin.jvm.internal.z_2, C as TranscriptSink, H as SpeechRecognizer)
            19 -> {
                val adapter = B as SessionCallbackAdapter
                val session = C as CameraCaptureSession
                val surface = H as Surface
                adapter.callback.onSurfacePrepared(session, surface)
            }
            else -> {
                val monitor = B as RequestMonitor
                val listener = C as RequestListener
                val request = H as TrackedRequest
                Log.d("RequestMonitor", "RequestListener $listener done $monitor")
                (monitor.active as MutableList<Any?>).remove(request)
            }
        }
    }
}

/*
 * Runs one of several unrelated callbacks on whatever thread posts it: releasing a preview
 * surface, moving a map camera to fit a route, swapping a weather radar bitmap into a map image
 * source, and forwarding camera capture events. The four constructor slots are untyped, and run()
 * casts them according to kind. The creator must therefore pair each kind with arguments of the
 * matching types. Each branch reads and writes state on the objects it is given and keeps nothing
 * itself.
 */
package app.dispatch3

import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import androidx.camera.core.impl.q1
import androidx.lifecycle.x_2
import calls.CallListener
import cameraimpl.CaptureCallbackHolder
import app.mail.StringResources
import futures.CancellableFuture
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import lists.ListUtils
import app.map.FieldRequest
import app.map.RouteMapController
import app.map.WeatherRadarOverlay
import app.ui.DispatchMapState
import app.ui.Helpers
import app.ui.utils.MathUtils
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngQuad
import org.maplibre.android.maps.z_2
import org.maplibre.android.style.sources.ImageSource
import app.camera.task.Concurrency
import task.ResolveContinuation
import tasks.PendingFuture
import tt.push.app.voice.CallEngine
import app.compat.util.ResultUtils

/**
 * A kind that does not match the types of its arguments fails with a ClassCastException inside
 * run(). Any kind other than 0 to 5 takes the capture-failure branch.
 */
class CallbackRunnable(
    @JvmField val first: Any,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val surface = first as ComposeHostView
                val stream = second as Surface
                val future = third as CancellableFuture
                val fragment = fourth as ResolveContinuation
                Concurrency.debug("TextureViewImpl", "Safe to release surface.")
                // The release handle is invoked once and then set to null, so running this again
                // does not invoke it a second time.
                val mediaCallback = surface.releaseHandle
                if (mediaCallback != null) {
                    mediaCallback.a()
                    surface.releaseHandle = null
                }
                stream.release()
                // Fields are cleared only if they still hold this exact future or request. A newer
                // surface future or request stored since this task was posted is left in place.
                if (surface.surfaceFuture === future) {
                    surface.surfaceFuture = null
                }
                if (surface.surfaceRequest === fragment) {
                    surface.surfaceRequest = null
                }
            }
            1 -> {
                val map = first as RouteMapController
                val state = second as DispatchMapState
                @Suppress("UNCHECKED_CAST")
                val points = third as ArrayList<LatLng>
                val callback = fourth as z_2
                val routeLockPanSync = map.panSyncLocked
                val mapView = map.mapView
                // Nothing happens while pan sync is locked or before the map view has been laid
                // out with a non-zero size.
                if (routeLockPanSync || mapView.width == 0 || mapView.height == 0) return
                val pendingCamera = map.pendingState ?: return
                // Skips a stale task. The controller's pending state must still match the captured
                // state's locked flag, progress and version, or a newer state has replaced it.
                if (pendingCamera.locked != state.locked || pendingCamera.progress != state.progress) return
                val currentCamera = map.pendingState ?: return
                if (currentCamera.version != state.version) return
                // The camera-locked flag and locked version are recorded before the camera move is
                // handed to the callback.
                map.cameraLocked = true
                map.lockedVersion = state.version
                val routeLockPitch = Helpers.clampedProgress(state.progress, state.locked).pitch
                // A single point cannot define bounds, so the camera centres on it at a fixed zoom
                // of 15.5 and passes -1.0 as the bearing.
                if (points.size == 1) {
                    val target = ListUtils.firstElement(points) as LatLng
                    callback.k(
                        StringResources.toCameraState(
                            CameraPosition(
                                target,
                                15.5,
                                ResultUtils.coerceMax(routeLockPitch, 60.0),
                                -1.0,
                                null,
                            ),
                        ),
                    )
                } else {
                    // Padding is given in dp and scaled by the screen density. At density 2.0 the
                    // array becomes 108, 172, 108, 300 (left, top, right, bottom as built here),
                    // which leaves more room at the bottom.
                    val density = mapView.resources.displayMetrics.density
                    val lockTargetCamera = IntArray(4)
                    val availableHeight = 150.0f * density
                    lockTargetCamera[0] = MathUtils.roundFloatToInt(54.0f * density)
                    lockTargetCamera[1] = MathUtils.roundFloatToInt(86.0f * density)
                    lockTargetCamera[2] = MathUtils.roundFloatToInt(54.0f * density)
                    lockTargetCamera[3] = MathUtils.roundFloatToInt(availableHeight)
                    val sheet = q1(7, false)
                    sheet.A.addAll(points)
                    val routeLockBounds = sheet.h()
                    // Fits the bounds of all points inside the padded area with bearing 0.0 and
                    // the route-lock pitch.
                    var routeLockCameraPosition = callback.g(
                        routeLockBounds,
                        lockTargetCamera,
                        0.0,
                        routeLockPitch,
                    )
                    // If the fit yields no camera position, the code falls back to the
                    // single-point camera on the first point.
                    if (routeLockCameraPosition == null) {
                        val target = ListUtils.firstElement(points) as LatLng
                        callback.k(
                            StringResources.toCameraState(
                                CameraPosition(
                                    target,
                                    15.5,
                                    ResultUtils.coerceMax(routeLockPitch, 60.0),
                                    -1.0,
                                    null,
                                ),
                            ),
                        )
                        return
                    }
                    val coordinate = routeLockCameraPosition.target
                    // Zoom is capped at 16.0, so a fit that gives 17.2 becomes 16.0.
                    val zoom = Math.min(routeLockCameraPosition.zoom, 16.0)
                    var bearing = routeLockCameraPosition.bearing
                    // Normalises the bearing into the range 0 to 360. For example, 725 becomes 5
                    // and -30 becomes 330.
                    while (bearing >= 360.0) bearing -= 360.0
                    while (bearing < 0.0) bearing += 360.0
                    routeLockCameraPosition = CameraPosition(
                        coordinate,
                        zoom,
                        ResultUtils.coerceMax(routeLockPitch, 60.0),
                        bearing,
                        null,
                    )
                    callback.k(StringResources.toCameraState(routeLockCameraPosition))
                }
            }
            2 -> {
                val controller = first as WeatherRadarOverlay
                val request = second as FieldRequest
                val outputBitmap = third as Bitmap
                val latLngQuad = fourth as LatLngQuad
                // The bitmap is recycled right away if the overlay has been released or a newer
                // request key has replaced this one, so a late result never reaches the map.
                if (controller.released || controller.requestedKey != request.key) {
                    outputBitmap.recycle()
                } else {
                    val mapboxMap = controller.map
                    val style = mapboxMap?.j()
                    val existingSource = style?.m("push-weather-field-source")
                    val imageSource = existingSource as? ImageSource
                    // If the style or the image source is missing, the bitmap is recycled because
                    // nothing will hold it.
                    if (imageSource == null) {
                        outputBitmap.recycle()
                    } else {
                        // The coordinates are set before the image, so the new picture is placed
                        // on its own quad.
                        imageSource.checkThread()
                        imageSource.nativeSetCoordinates(latLngQuad)
                        imageSource.checkThread()
                        imageSource.nativeSetImage(outputBitmap)
                        // The previously shown bitmap is recycled only after the source has taken
                        // the new one, and only if it has not already been recycled.
                        val oldBitmap = controller.currentBitmap
                        if (oldBitmap != null) {
                            val candidate = if (oldBitmap.isRecycled) null else oldBitmap
                            candidate?.recycle()
                        }
                        // The overlay records the new bitmap and key so that a later result can
                        // recycle this one in turn.
                        controller.currentBitmap = outputBitmap
                        controller.shownKey = request.key
                        val mapboxMap2 = controller.map
                        val settings = controller.mapState
                        val style2 = mapboxMap2?.j()
                        // Layers are reapplied only when the map, the map state and the style are
                        // all present.
                        if (mapboxMap2 != null && settings != null && style2 != null) {
                            controller.applyLayers(style2, settings)
                        }
                    }
                }
            }
            // Hands all four arguments to CallEngine.bind unchanged.
            3 -> CallEngine.bind(
                first as PendingFuture,
                second as x_2,
                third as CallListener,
                fourth as ExecutorService,
            )
            // Kinds 4, 5 and the else branch replay one camera2 capture event on the held
            // callback. They pass the session and request through, along with a total result, a
            // partial result or a failure.
            4 -> {
                val popup = first as CaptureCallbackHolder
                (popup.callback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(
                    second as CameraCaptureSession,
                    third as CaptureRequest,
                    fourth as TotalCaptureResult,
                )
            }
            5 -> {
                val popup = first as CaptureCallbackHolder
                (popup.callback as CameraCaptureSession.CaptureCallback).onCaptureProgressed(
                    second as CameraCaptureSession,
                    third as CaptureRequest,
                    fourth as CaptureResult,
                )
            }
            else -> {
                val popup = first as CaptureCallbackHolder
                (popup.callback as CameraCaptureSession.CaptureCallback).onCaptureFailed(
                    second as CameraCaptureSession,
                    third as CaptureRequest,
                    fourth as CaptureFailure,
                )
            }
        }
    }
}

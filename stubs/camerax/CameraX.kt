/*
 * Stand-in for CameraX (androidx.camera:camera-core and camera-lifecycle), which the package
 * registry does not serve. Only the members the app calls. A camera is a device: the provider
 * keeps which use cases are bound to which lifecycle, and binding a Preview hands its surface
 * provider a SurfaceRequest, as CameraX does; once the app provides a surface, the camera draws
 * frames made from its inputs (the lens, the size and the frame's number, as text) into it, 15 a
 * second, until it lets go of the surface.
 */
@file:JvmName("CameraXStandIn")

package androidx.camera.core

import android.graphics.Paint
import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import java.util.concurrent.Executor

/** Which camera to use. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}

/** Something a camera is bound for. */
abstract class UseCase

/** A bound camera. */
interface Camera {
    val selector: CameraSelector
}

/** A request for the surface a camera draws a preview into. */
class SurfaceRequest(val resolution: Size, private val selector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA) {
    /** The surface given by [provideSurface], once given. */
    @Volatile var surface: Surface? = null
        private set

    /** The outcome handed back when the camera lets go of the surface. */
    class Result(val resultCode: Int, val surface: Surface) {
        companion object {
            const val RESULT_SURFACE_USED_SUCCESSFULLY = 0
            const val RESULT_REQUEST_CANCELLED = 1
        }
    }

    private var resultListener: Consumer<Result>? = null
    private var resultExecutor: Executor? = null

    fun provideSurface(surface: Surface, executor: Executor, resultListener: Consumer<Result>) {
        this.surface = surface
        this.resultExecutor = executor
        this.resultListener = resultListener
        kotlin.concurrent.thread(name = "camera") { capture(surface) }
    }

    /** Draws frame after frame into [target] while it is the provided surface; a released surface ends it. */
    private fun capture(target: Surface) {
        val lens = if (selector.lensFacing == CameraSelector.LENS_FACING_FRONT) "front" else "back"
        var frame = 0
        while (surface === target) {
            val drawn = runCatching {
                val canvas = target.lockCanvas(null)
                canvas.drawText("$lens camera ${resolution.width}x${resolution.height} frame ${++frame}", 0f, resolution.height / 2f, Paint())
                target.unlockCanvasAndPost(canvas)
            }
            if (drawn.isFailure) return
            Thread.sleep(66)
        }
    }

    /** The camera stops drawing: the provider hears that the surface was used. */
    internal fun finish() {
        val s = surface ?: return
        val listener = resultListener ?: return
        resultExecutor?.execute { listener.accept(Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, s)) }
        surface = null
        resultListener = null
    }
}

/** A camera preview drawn into a surface that the app provides. */
class Preview private constructor() : UseCase() {

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    /** The request made when this preview was bound. */
    var surfaceRequest: SurfaceRequest? = null
        internal set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        private var resolution = Size(640, 480)

        fun setTargetResolution(size: Size): Builder = apply { resolution = size }

        fun build(): Preview = Preview().also { it.resolution = resolution }
    }

    internal var resolution = Size(640, 480)
}

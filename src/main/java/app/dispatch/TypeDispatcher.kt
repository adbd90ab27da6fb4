/*
 * Implements five callback interfaces in one class whose behaviour is chosen by the integer type
 * fixed at construction. The create, dispatch and convert overrides each switch on that type:
 * create builds an executor or registrar component from a container, dispatch routes a transport
 * event to one sink operation, and convert applies an sRGB transfer curve or passes the value
 * through. onSurfaceRequested ignores the type and builds a texture-backed Surface for each
 * request. Apart from type, no state is kept between calls.
 */
package app.dispatch

import app.camera.surface.SurfaceCallback
import app.camera.task.ResolveContinuation
import app.camera.task.SurfaceRequestListener
import app.color.EventListener
import app.components.ServiceRegistrar
import app.result.ResultCallback
import app.transport.ReplayPumpTask
import app.transport.TransportEvent
import app.transport.TransportSink
import app.util.LogSanitizer
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import tt.push.app.MainActivity
import android.graphics.SurfaceTexture
import android.view.Surface
import kotlin.math.pow

class TypeDispatcher(
    @JvmField val type: Int,
) : ServiceRegistrar, SurfaceRequestListener, ReplayPumpTask, ResultCallback, EventListener {

    /**
     * Types 0 and 1 call get() on ExecutorsRegistrar's c and b, type 2 returns
     * MainThreadExecutor.INSTANCE, and 5 to 7 delegate to the TransportRegistrar factories. Every
     * other value, including 3 and 4, falls through to FirebaseInstallationsRegistrar.a.
     */
    override fun create(container: androidx.camera.core.impl.e_2): Any? {
        return when (type) {
            0 -> ExecutorsRegistrar.c.get()
            1 -> ExecutorsRegistrar.b.get()
            2 -> {
                val lazyExecutor = ExecutorsRegistrar.a
                MainThreadExecutor.INSTANCE
            }
            5 -> TransportRegistrar.c(container)
            6 -> TransportRegistrar.b(container)
            7 -> TransportRegistrar.a(container)
            else -> FirebaseInstallationsRegistrar.a(container)
        }
    }

    /**
     * The flag argument is not consulted. Types 9 to 12 each pick one sink operation, and any
     * other type resets the sink.
     */
    override fun dispatch(sink: TransportSink, event: TransportEvent, flag: Boolean) {
        when (type) {
            9 -> sink.deliver(event)
            10 -> sink.enqueue(event)
            11 -> sink.discard(event)
            12 -> sink.flush()
            else -> sink.reset()
        }
    }

    /**
     * Types 24 and 25 strip the sign first and restore it with copySign, so a negative input gives
     * the mirror of the positive result. Any other type returns d unchanged.
     */
    override fun convert(d: Double): Double {
        return when (type) {
            // sRGB encoding of a linear value.
            24 -> {
                val absolute = if (d < 0) -d else d
                val scaled: Double
                val divisor: Double
                // Below the threshold the linear segment is used. Example for type 24: d = -0.002
                // is under the threshold, so the result is -(0.002 / 0.0773993808), about -0.0258.
                if (absolute >= 0.0031308049535603718) {
                    scaled = absolute.pow(0.4166666666666667) - 0.05213270142180095
                    divisor = 0.9478672985781991
                } else {
                    scaled = absolute
                    divisor = 0.07739938080495357
                }
                Math.copySign(scaled / divisor, d)
            }
            // sRGB decoding back to a linear value.
            25 -> {
                val absolute = if (d < 0) -d else d
                Math.copySign(
                    if (absolute >= 0.04045) (0.9478672985781991 * absolute + 0.05213270142180095).pow(2.4)
                    else absolute * 0.07739938080495357,
                    d
                )
            }
            else -> d
        }
    }

    /**
     * Wraps a texture sized to the requested resolution in a Surface and hands it to the request.
     * The request also receives the executor from LogSanitizer.mainExecutor() and a
     * SurfaceCallback holding both the surface and its texture.
     */
    override fun onSurfaceRequested(request: ResolveContinuation) {
        val surfaceTexture = SurfaceTexture(0)
        val size = request.resolution
        surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight())
        // Detaching frees the texture to be attached to a GL context later through
        // attachToGLContext.
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)

        request.provideSurface(
            surface, LogSanitizer.mainExecutor(), SurfaceCallback(0, surface, surfaceTexture)
        )
    }

    override fun onResult(value: Any?) {
        val map = value as Map<*, *>
        val mode = MainActivity.DEFAULT_MODE
    }
}

/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), which the
 * package registry does not serve. See stubs/camerax/CameraX.kt: it keeps the bound use cases;
 * a bound Preview's surface gets the selected camera's frames.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    private val bound = LinkedHashMap<UseCase, LifecycleOwner>()

    /** The use cases bound now, with the lifecycle each is bound to. */
    val boundUseCases: Map<UseCase, LifecycleOwner> get() = bound.toMap()

    fun isBound(useCase: UseCase): Boolean = useCase in bound

    /** Binds [useCases] to [owner] on the camera [selector] picks; a Preview gets its surface request. */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        for (useCase in useCases) {
            bound[useCase] = owner
            if (useCase is Preview) {
                val request = SurfaceRequest(useCase.resolution, selector)
                useCase.surfaceRequest = request
                useCase.surfaceProvider?.onSurfaceRequested(request)
            }
        }
        return object : Camera {
            override val selector: CameraSelector = selector
        }
    }

    fun unbind(vararg useCases: UseCase) {
        for (useCase in useCases) release(useCase)
    }

    fun unbindAll() {
        for (useCase in bound.keys.toList()) release(useCase)
    }

    private fun release(useCase: UseCase) {
        bound.remove(useCase) ?: return
        if (useCase is Preview) {
            useCase.surfaceRequest?.finish()
            useCase.surfaceRequest = null
        }
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().also { it.set(instance) }
    }
}

package app.camera.task

/** A controller over one system service (DeferredAction kind 0 reads its LocationManager). */
interface Controller {
    val service: Any?
}

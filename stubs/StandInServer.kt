package stubs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer

/** A stand-in served on localhost by okhttp's mockwebserver, answering each request with its own [dispatch]. */
abstract class StandInServer<T : StandInServer<T>> : Dispatcher() {
    val server = MockWebServer()

    /** Starts listening on localhost; port 0 picks a free one. */
    @Suppress("UNCHECKED_CAST")
    fun start(port: Int = 0): T {
        server.dispatcher = this
        server.start(port)
        return this as T
    }

    /** Stops serving; a connection still draining after five seconds is left to end by itself. */
    override fun shutdown() {
        runCatching { server.shutdown() }
    }
}

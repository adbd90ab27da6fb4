package esim

import java.util.concurrent.ConcurrentHashMap

/**
 * The eSIM install requests waiting for their result broadcast ([push.app.core.EsimResultReceiver]),
 * by request id (the receiver reads it from the "tt.push.app.extra.ESIM_REQUEST_ID" extra).
 */
object EsimRequestRegistry {
    @JvmField
    val pending = ConcurrentHashMap<String, Any>()
}

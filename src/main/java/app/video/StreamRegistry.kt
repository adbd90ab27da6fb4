/*
 * Keeps the inbound video streams by id and hands their frames to a single background thread. A
 * registered stream receives frames only once its decoder is set; until then, and for unknown ids,
 * dispatchFrame drops the frame. Because the executor has one thread, FrameTasks run one at a time
 * in submission order.
 */
package app.video

import push.app.core.CryptoEnvelope
import push.app.core.PublicUser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object StreamRegistry {
    val channels = ConcurrentHashMap<Int, InboundStream>()
    val executor = Executors.newSingleThreadExecutor()

    fun registerChannel(
        id: Int,
        from: PublicUser,
        convoKey: String,
        codec: String,
        width: Int,
        height: Int,
        rotation: Int,
        encryptedKey: CryptoEnvelope?,
        sessionKey: ByteArray?,
    ) {
        val channel = InboundStream(id, from, convoKey, codec, width, height, rotation, encryptedKey, sessionKey)
        // Registering an id again replaces the earlier stream and its decoder reference.
        channels[id] = channel
    }

    fun dispatchFrame(
        streamId: Int,
        sequence: Int,
        endOfStream: Boolean,
        payload: ByteArray,
        onError: ((String) -> Unit)?,
    ) {
        val channel = channels[streamId] ?: return
        val decoder = channel.decoder ?: return
        executor.execute(FrameTask(channel, payload, decoder, endOfStream, onError, streamId, sequence))
    }
}

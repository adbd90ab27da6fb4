package socketlistener

import android.os.SystemClock
import app.push.events.AudioFrame
import app.push.events.RealtimeSocketClient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.nio.ByteBuffer
import java.nio.ByteOrder
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Listener of one realtime socket session of [client] ([sessionToken] is the session counter it was
 * made for). Once the handshake is done it records the socket as the open one and sends [token]
 * ({"t":"auth"}); the server answers with ready. Text frames go to handleMessage, binary audio frames
 * become [AudioFrame] events, and a close or failure goes to handleSocketClosed, which decides on
 * the reconnect.
 */
class SocketListener(
    val client: RealtimeSocketClient,
    val sessionToken: Int,
    val token: String,
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        val holder = client.sessionHolder
        val current = synchronized(holder) {
            if (!holder.matches(sessionToken)) return@synchronized false
            holder.socket = webSocket
            holder.openSocket = webSocket
            true
        }
        if (!current) {
            webSocket.close(1001, "replaced")
            return
        }
        client.lastSeenAt = SystemClock.elapsedRealtime()
        webSocket.send(buildJsonObject {
            put("t", "auth")
            put("token", token)
        }.toString())
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        client.lastSeenAt = SystemClock.elapsedRealtime()
        client.handleMessage(text, webSocket, sessionToken)
    }

    /** Audio frames use the layout of sendMediaFrame: kind byte 1, 32-bit stream id, 16-bit index, payload. */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        client.lastSeenAt = SystemClock.elapsedRealtime()
        val frame = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)
        // Call media uses the layout of sendControlFrame: kind byte 3, media kind byte, 32-bit sequence, payload.
        if (bytes.size >= 6 && bytes[0] == 3.toByte()) {
            frame.get(); val kind = frame.get().toInt(); val seq = frame.getInt()
            tt.push.app.voice.CallEngine.onFrame(kind, seq, ByteArray(frame.remaining()).also { frame.get(it) })
            return
        }
        if (frame.remaining() < 7 || frame.get() != 1.toByte()) return
        val streamId = frame.getInt()
        val seq = frame.getShort().toInt() and 0xFFFF
        val payload = ByteArray(frame.remaining())
        frame.get(payload)
        client.dispatchOnMain(sessionToken, AudioFrame(streamId, seq, payload))
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        client.handleSocketClosed(sessionToken, code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        client.handleSocketClosed(sessionToken, null, t.message)
    }
}

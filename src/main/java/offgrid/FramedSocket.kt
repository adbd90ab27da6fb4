/*
 * Sends length-prefixed frames over a socket: each frame is a four-byte big-endian size followed
 * by its bytes. sendAsync queues frames on one daemon thread and counts how many are pending,
 * while writeFrame does the actual write under a lock, so frames written through it never
 * interleave. A write error, a rejected task or a backlog of 256 pending frames sets closed, after
 * which both send paths return false.
 */
package offgrid

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicInteger

class FramedSocket(val socket: Socket) : Closeable {
    val input: DataInputStream = DataInputStream(BufferedInputStream(socket.getInputStream()))
    val output: DataOutputStream = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
    private val writeLock: Any = Any()
    private val sendExecutor: ExecutorService = Executors.newSingleThreadExecutor(OffgridThreadFactory)
    private val pendingCount: AtomicInteger = AtomicInteger(0)

    @Volatile
    var closed: Boolean = false

    fun sendAsync(frame: ByteArray): Boolean {
        if (closed) return false
        // A full send queue marks the socket as closed.
        if (pendingCount.get() >= 256) {
            closed = true
            return false
        }
        pendingCount.incrementAndGet()
        return try {
            sendExecutor.execute {
                try {
                    writeFrame(frame)
                } finally {
                    pendingCount.decrementAndGet()
                }
            }
            true
        } catch (_: RejectedExecutionException) {
            // The task never ran, so its count is taken back here, as the finally block in the
            // task will not run.
            pendingCount.decrementAndGet()
            closed = true
            false
        }
    }

    fun writeFrame(frame: ByteArray): Boolean = synchronized(writeLock) {
        // Checked inside the lock so frames still queued when the socket closes are dropped, not
        // written.
        if (closed) return false
        try {
            output.writeInt(frame.size)
            output.write(frame)
            output.flush()
            true
        } catch (_: IOException) {
            closed = true
            false
        }
    }

    override fun close() {
        closed = true
        // shutdownNow interrupts the writer thread and discards frames still waiting in the queue.
        sendExecutor.shutdownNow()
        // Errors from closing the socket are ignored, since the object is already marked closed.
        runCatching { socket.close() }
    }
}

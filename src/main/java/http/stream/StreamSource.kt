package http.stream

import okio.Buffer
import okio.Source
import okio.Timeout
import java.io.IOException
import java.io.InterruptedIOException

/**
 * A source that presents the data buffered for an HTTP/2 stream as a byte stream.
 */
class StreamSource(
  val stream: Http2Stream,
  val streamId: Long,
  var finished: Boolean,
) : Source {
  /** Data that is ready to be handed to callers of [read]. */
  val readBuffer: Buffer = Buffer()

  val writeBuffer: Buffer = Buffer()
  var closed: Boolean = false

  /**
   * Loops because a wakeup only means state changed; after waiting, the checks run again under the
   * lock.
   */
  override fun read(sink: Buffer, byteCount: Long): Long {
    while (true) {
      var errorToDeliver: IOException? = null

      var readBytesDelivered: Long = -1L
      var waitTillReadable = false
      synchronized(stream) {
        stream.readTimeout.enter()
        try {
          // A finished stream still drains its buffered data, so a late error is reported only
          // while the stream is unfinished.
          if (stream.errorCode != null && !finished) {
            // Prepare to deliver an error.
            errorToDeliver = stream.errorException ?: StreamResetException(stream.errorCode!!)
          }

          if (closed) {
            throw IOException("stream closed")
          }

          val statusPagesBuffer = readBuffer // Downstream data is buffered here.
          if (statusPagesBuffer.size > 0L) {
            // Hands over at most byteCount bytes per call, even when more are buffered.
            readBytesDelivered = statusPagesBuffer.read(sink, minOf(byteCount, statusPagesBuffer.size))
            stream.bytesReadTotal += readBytesDelivered

            val unacknowledgedTotal = stream.bytesReadTotal - stream.bytesReadAcknowledged
            // Acknowledges unread bytes once they reach half the initial window, so the peer is
            // not stalled and no update is sent per read. With a window of 65535, the update goes
            // out at 32767 bytes.
            if (errorToDeliver == null && unacknowledgedTotal >= stream.connection.okHttpSettings.initialWindowSize() / 2) {
              stream.connection.windowUpdate(stream.id, unacknowledgedTotal)
              stream.bytesReadAcknowledged = stream.bytesReadTotal
            }
          } else if (!finished && errorToDeliver == null) {
            try {
              // No data available. Wait until we can either return data, return an error, or return EOF.
              (stream as Object).wait() // Yield until the source is readable.
              waitTillReadable = true
            } catch (e: InterruptedException) {
              Thread.currentThread().interrupt()
              throw InterruptedIOException() // Rethrow interrupts as the right exception type.
            }
          }
        } finally {
          // Runs even when waiting throws, so the timeout is always exited.
          stream.readTimeout.exit()
        }
      }

      if (waitTillReadable) continue // Yield until the source is readable.

      if (readBytesDelivered != -1L) {
        // Return the bytes read.
        return readBytesDelivered
      }

      // Reached only when no bytes were delivered, so buffered data always comes before the error.
      if (errorToDeliver != null) throw errorToDeliver!!
      return -1L // This source is exhausted.
    }
  }

  override fun timeout(): Timeout = stream.readTimeout

  override fun close() {
    // Bytes discarded on close were never read, so their window is returned to the connection
    // outside the lock.
    var delta = 0L
    synchronized(stream) {
      closed = true
      delta = readBuffer.size
      readBuffer.clear()
      (stream as Object).notifyAll()
    }

    if (delta > 0L) {
      stream.connection.returnWindow(delta)
    }

    stream.onSourceClosed()
  }
}

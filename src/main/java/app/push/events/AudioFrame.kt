/*
 * Stream event carrying one audio payload with its stream id and sequence number.
 */
package app.push.events

data class AudioFrame(val streamId: Int, val seq: Int, val payload: ByteArray) : StreamEvent()

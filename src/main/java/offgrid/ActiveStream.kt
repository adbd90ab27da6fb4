/*
 * Records one active stream: holder, stream id, codec, prefix bytes and the last sequence seen,
 * starting at -1.
 */
package offgrid

data class ActiveStream(
    val holder: String,
    val streamId: Int,
    val codec: String,
    val prefix: ByteArray,
    var lastSequence: Int = -1,
)

package offgrid

data class ActiveStream(
    val holder: String,
    val id: Int,
    val codec: String,
    val prefix: ByteArray,
    var lastSequence: Int = -1,
)

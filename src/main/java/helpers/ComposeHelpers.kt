package helpers

/** Small string helpers shared by the event models. */
object ComposeHelpers {

    /** [prefix] followed by [value], e.g. "c:" and a channel id give the conversation key. */
    @JvmStatic
    fun prefixed(prefix: String, value: String): String = prefix + value

    /** [prefix], the number and [suffix]: the text of a one-field data class, e.g. "VideoStopped(streamId=3)". */
    @JvmStatic
    fun wrapValue(value: Int, prefix: String, suffix: String): String = prefix + value + suffix

    /** One step of a data class hash: ([hash] + the hash of [value]) times [factor]. */
    @JvmStatic
    fun combineHash(hash: Int, factor: Int, value: Double): Int = (hash + value.hashCode()) * factor

    /** [start], [first], [middle], [second] and [end] in a new builder: the opening of a data class's text. */
    @JvmStatic
    fun buildPrefix(first: Int, second: Int, start: String, middle: String, end: String): StringBuilder =
        StringBuilder().append(start).append(first).append(middle).append(second).append(end)

    /** [builder] with [first], [value] and [second] appended: one more field of a data class's text. */
    @JvmStatic
    fun appendPair(builder: StringBuilder, first: String, value: Double, second: String): StringBuilder =
        builder.append(first).append(value).append(second)
}

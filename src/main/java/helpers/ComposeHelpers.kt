package helpers

/** Small string helpers shared by the event models. */
object ComposeHelpers {

    /** [prefix] followed by [value], e.g. "c:" and a channel id give the conversation key. */
    @JvmStatic
    fun prefixed(prefix: String, value: String): String = prefix + value
}

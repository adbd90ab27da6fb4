package text

/** The string helpers the state callbacks call (StateToggleAction's kinds 25 and 27). */
object StringUtils {
    /** [value] without its last [count] characters ("+353" shortened by 1 is "+35"). */
    @JvmStatic
    fun shorten(count: Int, value: String): String = value.dropLast(count)

    /** Whether [value] begins with [prefix]. */
    @JvmStatic
    fun startsWith(value: String, prefix: Char): Boolean = value.startsWith(prefix)
}

package app.util

object StringFormat {

    /** The text of [builder] with [value] and [suffix] appended: the end of a data class's text. */
    @JvmStatic
    fun finish(builder: StringBuilder, value: Int, suffix: String): String = builder.append(value).append(suffix).toString()

    /** [start], [value] and [next] in a new builder: the opening of a data class's text. */
    @JvmStatic
    fun begin(start: String, value: Double, next: String): StringBuilder = StringBuilder(start).append(value).append(next)
}

package app.util

object StringFormat {

    /** The text of [builder] with [value] and [suffix] appended: the end of a data class's text. */
    @JvmStatic
    fun finish(builder: StringBuilder, value: Int, suffix: String): String = builder.append(value).append(suffix).toString()
}

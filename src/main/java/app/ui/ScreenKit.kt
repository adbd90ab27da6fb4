package app.ui

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object ScreenKit {
    /**
     * The enrolment token of a bridge link: its `token` parameter or last path segment, or the
     * text itself when it is a bare token; null when there is none.
     */
    fun parseLink(text: String): String? {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return null
        val url = trimmed.toHttpUrlOrNull() ?: return trimmed.takeIf { it.none(Char::isWhitespace) && '/' !in it }
        return url.queryParameter("token") ?: url.pathSegments.lastOrNull { it.isNotEmpty() }
    }
}

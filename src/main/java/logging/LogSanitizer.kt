package logging

/** Keeps public keys out of log lines: only their last eight characters are printed. */
object LogSanitizer {
    fun sanitize(value: String): String = if (value.length <= 8) value else "…" + value.takeLast(8)

    fun redact(value: String): String = sanitize(value)

    /** Placeholder glyphs of the weather settings' time format and animation rows. */
    fun timeFormatIcon(): androidx.compose.ui.graphics.vector.ImageVector = glyphs.solidIcon("time-format")

    fun animationIcon(): androidx.compose.ui.graphics.vector.ImageVector = glyphs.solidIcon("animation")
}

/*
 * Serializable timesheet settings with one flag, gps, which is false when absent.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TimesheetsSettings(
    val gps: Boolean = false,
)

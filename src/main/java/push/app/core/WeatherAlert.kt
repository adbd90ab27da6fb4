/*
 * Carries one weather alert as a kotlinx-serializable value record.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing any key still decodes, with severity falling back
 * to advisory.
 */
@Serializable
data class WeatherAlert(
    val id:          String = "",
    val event:       String = "",
    val severity:    String = "advisory",
    val headline:    String? = null,
    val description: String? = null,
    val sender:      String? = null,
    val effective:   String? = null,
    val expires:     String? = null,
)

/*
 * Immutable value holding a map link's label, detail text and URL.
 */
package app.ui

data class MapReference(
    val label: String,
    val detail: String,
    val url: String
)

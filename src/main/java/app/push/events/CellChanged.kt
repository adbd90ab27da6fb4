/*
 * A stream event that carries a single base URL string.
 */
package app.push.events

data class CellChanged(val baseUrl: String) : StreamEvent()

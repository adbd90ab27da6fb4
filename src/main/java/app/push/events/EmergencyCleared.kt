/*
 * Stream event that names one emergency by its id string.
 */
package app.push.events

data class EmergencyCleared(val emergencyId: String) : StreamEvent()

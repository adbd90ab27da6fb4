/*
 * Groups a string key with the title and text of a weather notification.
 */
package app.push.events

data class WeatherNotificationCandidate(val key: String, val title: String, val text: String)

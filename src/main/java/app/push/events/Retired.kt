/*
 * Pairs a web socket, possibly null, with whether it had been open.
 */
package app.push.events

import okhttp3.WebSocket

data class Retired(val socket: WebSocket?, val wasOpen: Boolean)

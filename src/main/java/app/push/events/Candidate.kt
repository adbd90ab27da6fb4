/*
 * Holds an id with optional api and ws strings.
 */
package app.push.events

internal data class Candidate(val id: String, val api: String?, val ws: String?)

/*
 * A seat identified by id, whose userId may be null.
 */
package app.dispatch2

internal data class Seat(val id: String, val userId: String?)

/*
 * Pairs a DispatchStatus with an optional byte array value.
 */
package app.push.events

data class Result(val state: DispatchStatus, val value: ByteArray?)

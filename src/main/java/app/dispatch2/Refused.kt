/*
 * Another AudioDeviceAction variant, likewise carrying only a message string.
 */
package app.dispatch2

data class Refused(val message: String) : AudioDeviceAction

/*
 * Holds convoKey as a ConfigMarker; data-class equality and hashing depend on convoKey alone.
 */
package app.ui

data class Talk(val convoKey: String) : ConfigMarker

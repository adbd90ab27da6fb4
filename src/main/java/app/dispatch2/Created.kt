/*
 * Carries a user id and username as one AudioDeviceAction variant.
 */
package app.dispatch2

data class Created(val userId: String, val username: String) : AudioDeviceAction

/*
 * Wraps an app id as a launch target that is compared by value.
 */
package app.ui

data class MiniApp(val appId: String) : LaunchTarget

/*
 * Carries a user's id, display name and optional avatar id as a stream event.
 */
package app.push.events

data class UserProfile(val userId: String, val displayName: String, val avatarId: String?) :
        StreamEvent()

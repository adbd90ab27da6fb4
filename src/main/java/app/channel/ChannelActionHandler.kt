/*
 * Turns a menu label into its effect. Most labels set one of the dialog flags passed in to true,
 * while "Mark as read" and the talk-button labels call AppHub directly. A label not listed does
 * nothing.
 */
package app.channel

import app.dispatch2.AppHub
import androidx.compose.runtime.MutableState

class ChannelActionHandler(
    private val channelId: String,
    private val showChannelOptions: MutableState<Boolean>,
    private val showAudioDevice: MutableState<Boolean>,
    private val showRequestRide: MutableState<Boolean>,
    private val showBlockUser: MutableState<Boolean>,
    private val showVerifyEncryption: MutableState<Boolean>,
    private val showDeleteChannel: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(action: String) {
        // Matching is on the exact label text, so a menu entry whose wording differs from these
        // strings falls through without effect.
        when (action) {
            "Block this person" -> showBlockUser.value = true
            "Mark as read" -> AppHub.markAsRead(channelId)
            "Channel options" -> showChannelOptions.value = true
            "Audio device" -> showAudioDevice.value = true
            // Both labels toggle the current visibility of the talk button.
            "Hide talk button", "Show talk button" -> AppHub.setTalkButtonVisible(!AppHub.talkButtonVisible.value)
            "Delete channel" -> showDeleteChannel.value = true
            "Request a ride", "Post a job" -> showRequestRide.value = true
            "Verify encryption" -> showVerifyEncryption.value = true
        }
    }
}

/*
 * Sets the accessibility semantics of the push-to-talk control. The description is prefixed with
 * "Push to talk. ", and it adds two custom actions, start and stop. Start is backed by
 * TalkAttemptCheck and stop by SettingUpdater, and both are given the same offerHolder slot. The
 * two branches differ only in the mode number handed to those action objects.
 */
package app.channel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions

class PushToTalkSemantics(
    private val contentDescription: String,
    private val talkEnabled: Boolean,
    private val offerHolder: TalkAttemptSlot,
    private val touchActive: MutableState<() -> tt.push.app.voice.TalkAttempt?>,
    private val voiceTrigger: MutableState<(tt.push.app.voice.TalkAttempt) -> Unit>,
    private val mode: Int,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        when (mode) {
            0 -> {
                receiver.contentDescription = "Push to talk. " + contentDescription
                // touchActive goes to the start action and voiceTrigger to the stop action. Both
                // actions are built with talkEnabled as it was when this object was created.
                receiver.customActions = listOf(
                    CustomAccessibilityAction("Start transmitting", TalkAttemptCheck(talkEnabled, offerHolder, touchActive, 0)),
                    CustomAccessibilityAction("Stop transmitting", SettingUpdater(offerHolder, voiceTrigger, 0)),
                )
            }
            else -> {
                receiver.contentDescription = "Push to talk. " + contentDescription
                receiver.customActions = listOf(
                    CustomAccessibilityAction("Start transmitting", TalkAttemptCheck(talkEnabled, offerHolder, touchActive, 1)),
                    CustomAccessibilityAction("Stop transmitting", SettingUpdater(offerHolder, voiceTrigger, 1)),
                )
            }
        }
    }
}

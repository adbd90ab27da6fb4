package app.channel

import p3.CustomAccessibilityAction
import p3.SemanticsPropertyReceiver
import p3.contentDescription
import p3.customActions
import x1.MutableState

/**
 * Gives screen readers named start and stop actions, so push to talk works without holding a
 * touch.
 */
class PushToTalkSemantics(
    private val contentDescription: String,
    private val talkEnabled: Boolean,
    private val offerHolder: OfferHolder,
    private val touchActive: MutableState<Boolean>,
    private val voiceTrigger: MutableState<Boolean>,
    private val mode: Int,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The modes differ only in the mode passed on to the start and stop actions.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        when (mode) {
            0 -> {
                receiver.contentDescription = "Push to talk. " + contentDescription
                receiver.customActions = listOf(
                    CustomAccessibilityAction("Start transmitting", StartTransmitAction(talkEnabled, offerHolder, touchActive, 0)),
                    CustomAccessibilityAction("Stop transmitting", StopTransmitAction(offerHolder, voiceTrigger, 0)),
                )
            }
            else -> {
                receiver.contentDescription = "Push to talk. " + contentDescription
                receiver.customActions = listOf(
                    CustomAccessibilityAction("Start transmitting", StartTransmitAction(talkEnabled, offerHolder, touchActive, 1)),
                    CustomAccessibilityAction("Stop transmitting", StopTransmitAction(offerHolder, voiceTrigger, 1)),
                )
            }
        }
    }
}

/*
 * Bundles six actions over three x1.t0_2 states, selected by variant. Variant 1 checks the current
 * selection and then either starts a talk attempt or calls snoozeThirtyMinutes, and the other
 * variants reset or submit the states. The field names fit variant 1; other variants store values
 * of other types in the same fields, such as a string, ta.t_2.A or a Boolean.
 */
package app.ui;

import app.chat.actions.ChannelAndAccountActions;
import app.dispatch2.AppHub;
import app.push.events.ConnectionTarget;
import tt.push.app.voice.TalkAttempt;

public final class TalkActionHandler implements gb.a_2 {

    public final int variant;
    public final x1.t0_2 selectedTargetState;
    public final x1.t0_2 isVoiceState;
    public final x1.t0_2 messageState;

    public TalkActionHandler(int variant, x1.t0_2 selectedTargetState, x1.t0_2 isVoiceState, x1.t0_2 messageState) {
        this.variant = variant;
        this.selectedTargetState = selectedTargetState;
        this.isVoiceState = isVoiceState;
        this.messageState = messageState;
    }

    @Override
    public final Object invoke() {
        TalkAttempt attempt = null;
        switch (this.variant) {
            case 0:
                this.selectedTargetState.setValue(null);
                this.isVoiceState.setValue(null);
                DashboardScreen.setChecked(this.messageState, true);
                return sa.f0_2.a;
            case 1: {
                // Checks run in order. No target posts a hint and returns null. A false voice flag
                // passes the message text to snoozeThirtyMinutes and returns null. Only the voice
                // case returns the TalkAttempt from startTalk.
                ConnectionTarget connectionTarget = (ConnectionTarget) this.selectedTargetState.getValue();
                if (connectionTarget == null) {
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.postStatus(1800L, "Choose a channel or person first");
                } else if (!(Boolean) this.isVoiceState.getValue()) {
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.snoozeThirtyMinutes((String) this.messageState.getValue());
                } else {
                    attempt = AppHub.startTalk(connectionTarget);
                }
                return attempt;
            }
            case 2:
                this.selectedTargetState.setValue(null);
                this.isVoiceState.setValue(true);
                this.messageState.setValue(null);
                return sa.f0_2.a;
            case 3:
                // Variants 2 to 4 only overwrite the three states, each with its own pattern of
                // values.
                this.selectedTargetState.setValue("");
                this.isVoiceState.setValue(ta.t_2.A);
                this.messageState.setValue(null);
                return sa.f0_2.a;
            case 4:
                this.selectedTargetState.setValue(null);
                this.isVoiceState.setValue("");
                this.messageState.setValue(true);
                return sa.f0_2.a;
            default: {
                this.selectedTargetState.setValue(true);
                AppHub appHub = AppHub.INSTANCE;
                String value = (String) this.isVoiceState.getValue();
                // FormActions variant 9 receives the same three states. The String in the second
                // state is read before the task is built, so later changes to that state do not
                // reach this call.
                FormActions action5 = new FormActions(9, this.selectedTargetState, this.isVoiceState, this.messageState);
                rb.y.r(AppHub.scope, null, null, new ChannelAndAccountActions(value, action5, null, 23), 3);
                return sa.f0_2.a;
            }
        }
    }
}

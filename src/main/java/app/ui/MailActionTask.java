/*
 * Runs one mailbox command against a message when invoked. Star toggling and folder moves go to
 * AppHub.updateMailMessage, while reply, reply-all and forward only publish a request. The single
 * state holder takes a different kind of value per mode: an updated MailMessage, null, a Pair of
 * ComposeAction and message, or the message itself, so whoever reads it must tell these apart.
 */
package app.ui;

import app.compose.ComposeAction;
import app.dispatch2.AppHub;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import push.app.core.MailMessage;

public final class MailActionTask implements Function0 {
   public final int mode;
   public final MailMessage message;
   public final MutableState state;

   /**
    * The MailMessage argument becomes message, the MutableState becomes state, and anchor supplies
    * mode.
    */
   public MailActionTask(MailMessage state, MutableState message, int anchor) {
      this.mode = anchor;
      this.message = state;
      this.state = message;
   }

   @Override
   public final Object invoke() {
      int mode = this.mode;
      MailMessage message = this.message;
      Unit unit = Unit.INSTANCE;
      MutableState state = this.state;
      ComposeAction action;
      switch (mode) {
         case 0: {
            AppHub hub = AppHub.INSTANCE;
            MailMessage current = this.message;
            // isStarred is read from the same message for the server call and for the local copy,
            // so both receive the same toggled value.
            AppHub.updateMailMessage(current.getId(), !current.isStarred(), null, 12);
            state.setValue(MailMessage.copy(current, null, !current.isStarred(), null, false, 8388591));
            return unit;
         }
         // Cases 1 to 3 send the message to the named folder and clear state to null.
         case 1: {
            AppHub hub = AppHub.INSTANCE;
            AppHub.updateMailMessage(message.getId(), null, "archive", 6);
            state.setValue(null);
            return unit;
         }
         case 2: {
            AppHub hub = AppHub.INSTANCE;
            AppHub.updateMailMessage(message.getId(), null, "spam", 6);
            state.setValue(null);
            return unit;
         }
         case 3: {
            AppHub hub = AppHub.INSTANCE;
            AppHub.updateMailMessage(message.getId(), null, "trash", 6);
            state.setValue(null);
            return unit;
         }
         case 4:
            action = ComposeAction.Reply;
            state.setValue(new Pair(action, message));
            return unit;
         case 5:
            action = ComposeAction.ReplyAll;
            state.setValue(new Pair(action, message));
            return unit;
         case 6:
            action = ComposeAction.Forward;
            state.setValue(new Pair(action, message));
            return unit;
         // Any other mode stores the message itself in state.
         default:
            state.setValue(message);
            return unit;
      }
   }
}

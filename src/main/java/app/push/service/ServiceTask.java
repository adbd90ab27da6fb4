/*
 * Runnable whose kind value, fixed at construction, picks which small action run performs.
 */
package app.push.service;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import tt.push.app.bridge.ReceiverBridgeService;
import tt.push.app.voice.CallEngine;

import x1.a1_2;

public final class ServiceTask implements Runnable {
   public final int kind;

   public ServiceTask(int kind) {
      this.kind = kind;
   }

   private void noOp() {
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            // Kind 0 replaces the shared static bridge status with a new ForwardingStatus, which
            // resets it for every observer.
            a1_2 status = ReceiverBridgeService.bridgeStatus;
            ForwardingStatus initial = new ForwardingStatus();
            ReceiverBridgeService.bridgeStatus.setValue(initial);
            return;
         case 1:
            // Kind 1 does nothing.
            break;
         case 2:
            // Kind 2 hands off to CallEngine to run its pending work.
            CallEngine.runPending();
            break;
         default:
            int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
            return;
      }
   }
}

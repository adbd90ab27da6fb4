/*
 * Continuation for ReceiverBridgeService.runLoop. pending keeps a BridgeManager across
 * suspensions. On resume, invokeSuspend stores the result, sets the resumption bit in label and
 * calls the static runLoop again with the service and itself.
 */
package app.push.service;

import app.push.events.BridgeManager;

import tt.push.app.bridge.ReceiverBridgeService;

public final class ForwardingContinuation extends za.c_2 {
   public BridgeManager pending;
   public Object result;
   public int label;
   public final ReceiverBridgeService service;

   public ForwardingContinuation(ReceiverBridgeService service, za.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption so the suspend function restores its state.
      this.label |= Integer.MIN_VALUE;
      return ReceiverBridgeService.runLoop(this.service, this);
   }
}

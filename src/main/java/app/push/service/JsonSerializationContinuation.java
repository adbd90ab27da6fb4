/*
 * Continuation for ReceiverBridgeService.forwardToServer that keeps a snapshot string and the Json
 * instance across suspension. invokeSuspend saves the result, sets the top bit of flags so the
 * method knows it is resuming, and calls forwardToServer again with itself.
 */
package app.push.service;

import kotlinx.serialization.json.Json;

import tt.push.app.bridge.ReceiverBridgeService;

import x1.a1_2;

public final class JsonSerializationContinuation extends za.c_2 {
   public String snapshot;
   public Json json;
   public Object result;
   public int flags;
   public final ReceiverBridgeService service;

   public JsonSerializationContinuation(ReceiverBridgeService service, za.c_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption so the suspend function restores its state.
      this.flags |= Integer.MIN_VALUE;
      a1_2 status = ReceiverBridgeService.bridgeStatus;
      return this.service.forwardToServer(null, null, null, this);
   }
}

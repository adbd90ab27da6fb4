package app.coroutine;

import ime.RouteController;

import sync.semaphore.ActionQueue;

/**
 * Continuation for LocationUploader.upload. Its fields carry upload's progress between
 * suspensions, and label holds the resume point.
 */
public final class ServiceCallContinuation extends za.c_2 {
   public ActionQueue cursor;
   public RouteController channel;
   public Object result;
   public int label;
   public final LocationUploader uploader;

   public ServiceCallContinuation(LocationUploader uploader, xa.c_2 completion) {
      super(completion);
      this.uploader = uploader;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption so the suspend function restores its state.
      this.label |= Integer.MIN_VALUE;
      // The null argument is expected: on resumption upload reads its state from this object.
      return this.uploader.upload(null, this);
   }
}

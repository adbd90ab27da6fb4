/*
 * Packages one of several UI actions as a no-argument Function0. Each constructor records mode and
 * spreads its inputs over the generic first to fifth slots plus the state and result holders, and
 * invoke() casts the slots back to the types its branch expects. The fixed constructors select
 * modes 0, 1, 2 and 4. Only the eight-argument constructor, which takes mode from its caller, can
 * reach case 3 or the default branch. A branch either starts a coroutine with
 * CoroutineBuilders.launch, calls a helper or invokes a callback, and each returns Unit.
 */
package app.ui;

import app.chat.actions.FeatureCoroutine;
import app.chat.actions.SuspendActions;
import android.content.Context;
import android.os.SystemClock;

import coroutines.CoroutineBuilders;
import coroutines.CoroutineScope;
import data.ChannelRegistry;
import data.ItemList;
import app.dispatch2.AppHub;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import java.util.Set;
import lang.Unit;
import runtime.Callback;
import runtime.MutableState;
import runtime.ReadableState;
import app.coroutines.internal.AttachmentScope;
import app.tasks2.AsyncTaskCoroutine;
import push.app.core.MiniApp;
import push.app.core.MiniAppAction;
import push.app.core.PhoneCallerId;
import push.app.core.StoreProduct;
import push.app.core.WeatherAlertPreference;

public final class ActionInvoker implements Function0 {
   // Selects which of the UI actions below this instance runs.
   public final int mode;
   /**
    * These slots are untyped and their meaning depends on mode, so a wrong type passed in fails
    * with ClassCastException only when invoke() reaches the cast.
    */
   public final Object first;
   public final Object second;
   /**
    * This flag is shared with the launched work. Cases 0, 2, 3 and the default set it to TRUE
    * first, case 1 clears it to null, and case 4 reads it to decide whether to launch.
    */
   public final MutableState state;
   /**
    * This second holder is passed on to the coroutine or helper; case 2 clears it before starting
    * and the default branch reads it as a Boolean.
    */
   public final MutableState result;
   public final Object third;
   public final Object fourth;
   public final Object fifth;

   public ActionInvoker(MiniAppAction action, MutableState state, MiniApp app, ChannelRegistry registry, Function1 callback, MutableState error, MutableState success) {
      this.mode = 1;
      this.first = action;
      this.state = state;
      this.second = app;
      this.third = registry;
      this.fourth = callback;
      this.result = error;
      this.fifth = success;
   }

   /**
    * In mode 4 the busy flag lands in state and the three date holders go into the third to fifth
    * slots.
    */
   public ActionInvoker(CoroutineScope scope, MutableState busy, Context ctx, MutableState result, MutableState dateState, MutableState startDate, MutableState endDate) {
      this.mode = 4;
      this.first = scope;
      this.state = busy;
      this.second = ctx;
      this.result = result;
      this.third = dateState;
      this.fourth = startDate;
      this.fifth = endDate;
   }

   /**
    * In mode 2 the query goes into third, not first, and the two ItemLists occupy first and fifth.
    */
   public ActionInvoker(String query, MutableState loading, MutableState result, ItemList items, ChannelRegistry registry, Set keys, ItemList lists) {
      this.mode = 2;
      this.third = query;
      this.state = loading;
      this.result = result;
      this.first = items;
      this.second = registry;
      this.fourth = keys;
      this.fifth = lists;
   }

   public ActionInvoker(Object first, Object second, MutableState state, MutableState result, MutableState third, Object fourth, MutableState fifth, int mode) {
      this.mode = mode;
      this.first = first;
      this.second = second;
      this.state = state;
      this.result = result;
      this.third = third;
      this.fourth = fourth;
      this.fifth = fifth;
   }

   /**
    * In mode 0 the error holder is stored as result and is handed to the coroutine between the
    * Callback and the Function2.
    */
   public ActionInvoker(StoreProduct product, AttachmentScope scope, MutableState busy, String label, Callback result, MutableState error, Function2 callback) {
      this.mode = 0;
      this.first = product;
      this.second = scope;
      this.state = busy;
      this.third = label;
      this.fourth = result;
      this.result = error;
      this.fifth = callback;
   }

   @Override
   public final Object invoke() {
      int mode = this.mode;
      MutableState state = this.state;
      Unit unit = Unit.INSTANCE;
      Object fifth = this.fifth;
      Object fourth = this.fourth;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch (mode) {
         case 0: {
            StoreProduct product = (StoreProduct)first;
            AttachmentScope scope = (AttachmentScope)second;
            String label = (String)third;
            Callback callback = (Callback)fourth;
            Function2 onResult = (Function2)fifth;
            // A null product does nothing: state stays as it was and no coroutine starts.
            if (product != null) {
               state.setValue(Boolean.TRUE);
               CoroutineBuilders.launch(scope, null, null, new AsyncTaskCoroutine(product, label, callback, this.result, onResult, state, null, 6), 3);
            }

            return unit;
         }
         case 1: {
            MiniAppAction action = (MiniAppAction)first;
            MiniApp app = (MiniApp)second;
            ChannelRegistry registry = (ChannelRegistry)third;
            Function1 callback = (Function1)fourth;
            MutableState success = (MutableState)fifth;
            // state is cleared before the helper runs, and the helper receives result and success
            // but not state.
            state.setValue(null);
            Helpers.runMiniAppAction(app, registry, callback, this.result, success, action);
            return unit;
         }
         case 2: {
            String query = (String)third;
            ItemList items = (ItemList)first;
            ChannelRegistry registry = (ChannelRegistry)second;
            Set keys = (Set)fourth;
            ItemList lists = (ItemList)fifth;
            state.setValue(Boolean.TRUE);
            // Loading is raised and the old result cleared before launch, so both describe the new
            // request from the start.
            this.result.setValue(null);
            AppHub hub = AppHub.INSTANCE;
            // elapsedRealtime is monotonic, so the start time handed to UserUpsertAction isn't
            // shifted by wall-clock changes.
            long startedAt = SystemClock.elapsedRealtime();
            UserUpsertAction upsert = new UserUpsertAction(items, registry, startedAt, keys, lists, state, this.result);
            // This runs on the shared AppHub.scope rather than on a scope supplied by the caller.
            CoroutineBuilders.launch(AppHub.scope, null, null, new SuspendActions(query, upsert, null, 10), 3);
            return unit;
         }
         case 3: {
            PhoneCallerId callerId = (PhoneCallerId)first;
            AttachmentScope scope = (AttachmentScope)second;
            MutableState labelState = (MutableState)third;
            Function1 callback = (Function1)fourth;
            MutableState awardState = (MutableState)fifth;
            // This is the same null guard as case 0: without a caller id nothing is set or
            // launched.
            if (callerId != null) {
               state.setValue(Boolean.TRUE);
               CoroutineBuilders.launch(scope, null, null, new FeatureCoroutine(callerId, this.result, labelState, state, callback, awardState, null), 3);
            }

            return unit;
         }
         case 4: {
            CoroutineScope scope = (CoroutineScope)first;
            Context context = (Context)second;
            MutableState dateState = (MutableState)third;
            MutableState startDate = (MutableState)fourth;
            MutableState endDate = (MutableState)fifth;
            // The coroutine launches only while state holds false; state must hold a non-null
            // Boolean or unboxing throws NullPointerException.
            if (!(Boolean)state.getValue()) {
               CoroutineBuilders.launch(scope, null, null, new FeatureCoroutine(context, state, this.result, dateState, startDate, endDate, null), 3);
            }

            return unit;
         }
         default: {
            Function1 callback = (Function1)first;
            WeatherAlertPreference preference = (WeatherAlertPreference)second;
            ReadableState thirdFlag = (MutableState)third;
            ReadableState fourthFlag = (MutableState)fourth;
            ReadableState fifthFlag = (MutableState)fifth;
            // state is set before the callback, so it is already TRUE when the callback runs. The
            // copy receives true plus the current values of result and the three flag holders, and
            // each of those must be a non-null Boolean.
            state.setValue(Boolean.TRUE);
            callback.invoke(WeatherAlertPreference.copy(preference, true, (Boolean)this.result.getValue(),
                  (Boolean)thirdFlag.getValue(), (Boolean)fourthFlag.getValue(), (Boolean)fifthFlag.getValue(), 14));
            return unit;
         }
      }
   }
}

/*
 * Publishes MailCounts to AppHub.INSTANCE.mailCounts from a suspend lambda whose fallback picks
 * the variant. Kind 0 skips a null value and, when the inbox count is zero, cancels notification 3
 * and removes mailNotifiedId from the pushtt preferences; any other kind sets the value as is,
 * null included. invoke creates a fresh copy through create and runs it at once, returning Unit.
 */
package app.dispatch2;

import android.app.NotificationManager;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import push.app.core.MailCounts;

public final class MailCountsUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int fallback;
    public final MailCounts counts;

    public MailCountsUpdater(MailCounts counts, Continuation continuation, int i) {
        super(2, continuation);
        this.fallback = i;
        this.counts = counts;
    }
    
    @Override
    public Continuation create(Object obj, Continuation continuation) {

        switch (fallback) {
            case 0:
            return new MailCountsUpdater(counts, continuation, 0);
            default:
            return new MailCountsUpdater(counts, continuation, 1);
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {

        switch (fallback) {
            case 0:
            MailCountsUpdater continuation = (MailCountsUpdater) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit = Unit.INSTANCE;
            continuation.invokeSuspend(unit);
            return unit;
            default:
            MailCountsUpdater continuation1 = (MailCountsUpdater) create((CoroutineScope) obj, (Continuation) obj2);
            Unit unit1 = Unit.INSTANCE;
            continuation1.invokeSuspend(unit1);
            return unit1;
        }
    }

    @Override
    public Object invokeSuspend(Object obj) {

        switch (fallback) {
            case 0:
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed resume result is rethrown before anything is published.
            ResultKt.throwOnFailure(obj);
            if (counts != null) {
                AppHub.INSTANCE.mailCounts.setValue(counts);
                Integer num = (Integer) counts.getCounts().get("inbox");
                // A missing inbox entry reads as 0 and a negative one is clamped to 0, so {} and
                // {inbox=-2} both clear the notification while {inbox=3} leaves it.
                int intValue = num != null ? num : 0;
                if ((intValue < 0 ? 0 : intValue) == 0) {
                    NotificationManager systemService = AppHub.getAppContext().getSystemService(NotificationManager.class);
                    if (systemService != null) {
                        // A failure to cancel is caught and wrapped, so the preference cleanup
                        // below still runs.
                        try {
                            systemService.cancel(3);
                        } catch (Throwable th) {
                            ResultKt.createFailure(th);
                        }
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, unlike commit which blocks.
                    AppHub.getAppContext().getSharedPreferences("pushtt", 0).edit().remove("mailNotifiedId").apply();
                }
            }
            return Unit.INSTANCE;
            default:
            CoroutineSingletons coroutineSingletons0 = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            AppHub.INSTANCE.mailCounts.setValue(counts);
            return Unit.INSTANCE;
        }
    }
}

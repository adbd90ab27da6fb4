/*
 * Three shared function objects keyed by variant. Variants 0 and 1 unwrap a TalkAttempt to its
 * long id and stop that attempt through AppHub. Variant 2 is a predicate that reports whether its
 * argument is an Activity.
 */
package app.ui;

import android.app.Activity;
import app.dispatch2.AppHub;
import tt.push.app.voice.TalkAttempt;

public final class TalkAttemptHandler implements kotlin.jvm.functions.Function1 {

    public static final TalkAttemptHandler endCallHandler = new TalkAttemptHandler(0);
    public static final TalkAttemptHandler startCallHandler = new TalkAttemptHandler(1);
    public static final TalkAttemptHandler activityFilter = new TalkAttemptHandler(2);
    public final int variant;

    public TalkAttemptHandler(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object o) {
        final int variant = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (variant) {
            case 0: {
                // The argument must be a TalkAttempt; anything else throws ClassCastException.
                long attemptId = ((TalkAttempt) o).unbox_impl();
                AppHub appHub = AppHub.INSTANCE;
                AppHub.stopTalkAttempt(attemptId);
                return unit;
            }
            case 1: {
                long attemptId = ((TalkAttempt) o).unbox_impl();
                AppHub appHub = AppHub.INSTANCE;
                AppHub.stopTalkAttempt(attemptId);
                return unit;
            }
            default:
                // Returns a boxed Boolean, and null gives false.
                return Boolean.valueOf(o instanceof Activity);
        }
    }
}

/*
 * Posts a job-posting status message through AppHub, using the supplied string or a fallback text.
 */
package app.channel;

import app.dispatch2.AppHub;

import functions.ValueCallback;

import kotlin.Unit;

public final class JobPostingNotice implements ValueCallback {

    public final boolean wasEnabled;

    public JobPostingNotice(boolean wasEnabled) {
        this.wasEnabled = wasEnabled;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        AppHub appHub = AppHub.INSTANCE;
        // A null string picks the fallback: wasEnabled true gives the off text, and false gives
        // the on text.
        if (str == null) {
            str = this.wasEnabled ? "Job posting is off for this channel" : "Job posting is on — anyone in this channel can offer work";
        }
        AppHub.postStatus(1800L, str);
        return Unit.INSTANCE;
    }
}

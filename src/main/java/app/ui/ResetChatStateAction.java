/*
 * Click action that resets a loading, error and result state trio and then launches a
 * UsbEnrolmentJob on the given coroutine scope. The job receives those same three states plus the
 * callback and six other state holders. The job and the UI that reads these states therefore share
 * the same holders.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ResetChatStateAction implements Function0 {

    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState loadingFlag;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableState resultState;
    public final Function0 callback;
    public final androidx.compose.runtime.MutableState progressState;
    public final androidx.compose.runtime.MutableState selectedState;
    public final androidx.compose.runtime.MutableState filterState;
    public final androidx.compose.runtime.MutableState pageState;
    public final androidx.compose.runtime.MutableState searchState;
    public final androidx.compose.runtime.MutableState sortState;

    public ResetChatStateAction(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState loadingFlag, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableState resultState, Function0 callback, androidx.compose.runtime.MutableState progressState, androidx.compose.runtime.MutableState selectedState, androidx.compose.runtime.MutableState filterState, androidx.compose.runtime.MutableState pageState, androidx.compose.runtime.MutableState searchState, androidx.compose.runtime.MutableState sortState) {
        this.scope = scope;
        this.loadingFlag = loadingFlag;
        this.errorState = errorState;
        this.resultState = resultState;
        this.callback = callback;
        this.progressState = progressState;
        this.selectedState = selectedState;
        this.filterState = filterState;
        this.pageState = pageState;
        this.searchState = searchState;
        this.sortState = sortState;
    }

    @Override
    public final Object invoke() {
        // These three writes happen before launch is called, so by the time the job starts the
        // loading flag is already true and no earlier error or result remains.
        this.loadingFlag.setValue(Boolean.TRUE);
        this.errorState.setValue(null);
        this.resultState.setValue(null);
        UsbEnrolmentJob job = new UsbEnrolmentJob(this.callback, this.progressState, this.selectedState, this.filterState, this.pageState, this.searchState, this.sortState, this.errorState, this.resultState, this.loadingFlag, null);
        // With an empty extra context and default start, the job is scheduled right away in the
        // scope's own context; each invoke launches a separate job.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, job);
        return Unit.INSTANCE;
    }
}

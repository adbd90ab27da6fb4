package app.ui;

import gb.Function0;
import sa.Unit;

/**
 * Click action that clears the previous outcome and launches the enrolment job in the given scope.
 */
public final class ResetChatStateAction implements Function0 {

    public final wb.d_2 scope;
    public final x1.t0_2 loadingFlag;
    public final x1.t0_2 errorState;
    public final x1.t0_2 resultState;
    public final Function0 callback;
    public final x1.t0_2 progressState;
    public final x1.t0_2 selectedState;
    public final x1.t0_2 filterState;
    public final x1.t0_2 pageState;
    public final x1.t0_2 searchState;
    public final x1.t0_2 sortState;

    public ResetChatStateAction(wb.d_2 scope, x1.t0_2 loadingFlag, x1.t0_2 errorState, x1.t0_2 resultState, Function0 callback, x1.t0_2 progressState, x1.t0_2 selectedState, x1.t0_2 filterState, x1.t0_2 pageState, x1.t0_2 searchState, x1.t0_2 sortState) {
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
        // Loading is raised and the error and result are cleared before the launch, so stale
        // output never shows while the job runs.
        this.loadingFlag.setValue(Boolean.TRUE);
        this.errorState.setValue(null);
        this.resultState.setValue(null);
        UsbEnrolmentJob job = new UsbEnrolmentJob(this.callback, this.progressState, this.selectedState, this.filterState, this.pageState, this.searchState, this.sortState, this.errorState, this.resultState, this.loadingFlag, null);
        // The job is launched asynchronously; invoke returns without waiting for it.
        rb.y.r(this.scope, null, null, job, 3);
        return Unit.INSTANCE;
    }
}

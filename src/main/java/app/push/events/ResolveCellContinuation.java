/*
 * Resumes a suspended CellSelector.resolveCell call by storing the result, setting the label's
 * sign bit and calling resolveCell again with a null first argument and itself.
 */
package app.push.events;

import java.util.ArrayList;

public final class ResolveCellContinuation extends coroutines.ContinuationBase {
    public int count;
    public String name;
    public CellSelector owner;
    public ArrayList items;
    public Object result;
    public int label;
    public final CellSelector handler;

    public ResolveCellContinuation(CellSelector cellSelector, coroutines.ContinuationBase continuation) {
        super(continuation);
        this.handler = cellSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in the sign bit leaves the stored lower label bits intact.
        this.label |= Integer.MIN_VALUE;
        return this.handler.resolveCell(null, this);
    }
}

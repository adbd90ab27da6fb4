/*
 * Continuation frame for CallStateFactory.suspendCall. On resume it stores the value in result,
 * sets the top bit of stateFlags, and calls suspendCall again with itself.
 */
package app.ui;

public final class SuspendingCall extends za.c_2 {
    public gb.c_2 block;
    public Object result;
    public int stateFlags;

    public SuspendingCall(xa.c_2 uuidContinuation) {
        super(uuidContinuation);
    }

    @Override
    public final Object invokeSuspend(Object valueObj) {
        this.result = valueObj;
        // sign bit marks this continuation as resumed
        this.stateFlags |= -2147483648;
        return CallStateFactory.suspendCall(null, null, this);
    }
}

/*
 * Sets some shared state values, then passes scope and a coroutine object to rb.y.r, with the
 * details chosen by caseIndex. Cases 0, 1, 3 and the default build a ScreenActionCoroutine with
 * trailing numbers 0, 2, 3 and 4. Case 2 builds a PlaceSearchCoroutine with 1. The five x1.t0_2
 * fields are passed in a different order in each case, so a field's position in one call says
 * nothing about the others.
 */
package app.ui;

public final class SessionFlowLauncher implements gb.a_2 {

    public final int caseIndex;
    public final wb.d_2 scope;
    public final x1.t0_2 signInState;
    public final x1.t0_2 passwordState;
    public final x1.t0_2 emailState;
    public final x1.t0_2 phoneState;
    public final x1.t0_2 busyState;

    /**
     * caseIndex is the last parameter here, while the coroutine constructors take their number
     * after a null.
     */
    public SessionFlowLauncher(wb.d_2 scope, x1.t0_2 signInState,
                               x1.t0_2 passwordState, x1.t0_2 emailState,
                               x1.t0_2 phoneState, x1.t0_2 busyState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.scope = scope;
        this.signInState = signInState;
        this.passwordState = passwordState;
        this.emailState = emailState;
        this.phoneState = phoneState;
        this.busyState = busyState;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                {
                    Boolean flag = Boolean.TRUE;
                    x1.t0_2 signIn = this.signInState;
                    // signInState is set to TRUE before the coroutine object is built and handed
                    // over, so it already reads true when that object receives it.
                    signIn.setValue(flag);
                    ScreenActionCoroutine action = new ScreenActionCoroutine(
                            signIn, this.passwordState, this.emailState, this.phoneState, this.busyState, null, 0);
                    // Every case uses the same call shape: scope, two nulls, the coroutine object,
                    // and 3.
                    rb.y.r(this.scope, null, null, action, 3);
                    break;
                }
            case 1:
                {
                    // Case 1 changes no state itself. It passes all five states in field order
                    // with 2.
                    ScreenActionCoroutine loader = new ScreenActionCoroutine(
                            this.signInState, this.passwordState, this.emailState, this.phoneState, this.busyState, null, 2);
                    rb.y.r(this.scope, null, null, loader, 3);
                    break;
                }
            case 2:
                {
                    Boolean flag = Boolean.FALSE;
                    // Case 2 sets signInState to false and passwordState to true. It then passes
                    // only four states, leaving out signInState and putting passwordState last.
                    this.signInState.setValue(flag);
                    Boolean bool = Boolean.TRUE;
                    x1.t0_2 second = this.passwordState;
                    second.setValue(bool);
                    PlaceSearchCoroutine search = new PlaceSearchCoroutine(
                            this.emailState, this.phoneState, this.busyState, second, null, 1);
                    rb.y.r(this.scope, null, null, search, 3);
                    break;
                }
            case 3:
                {
                    Boolean flag = Boolean.TRUE;
                    x1.t0_2 signIn = this.signInState;
                    signIn.setValue(flag);
                    x1.t0_2 password = this.passwordState;
                    // Case 3 sets signInState to true and clears passwordState to null, then
                    // passes them third and fifth.
                    password.setValue(null);
                    ScreenActionCoroutine action = new ScreenActionCoroutine(
                            this.emailState, this.phoneState, signIn, this.busyState, password, null, 3);
                    rb.y.r(this.scope, null, null, action, 3);
                    break;
                }
            default:
                {
                    Boolean flag = Boolean.TRUE;
                    x1.t0_2 signIn = this.signInState;
                    signIn.setValue(flag);
                    ScreenActionCoroutine action = new ScreenActionCoroutine(
                            this.passwordState, signIn, this.emailState, this.phoneState, this.busyState, null, 4);
                    rb.y.r(this.scope, null, null, action, 3);
                    break;
                }
        }
        return sa.f0_2.a;
    }
}

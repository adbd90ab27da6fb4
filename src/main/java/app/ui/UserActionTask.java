/*
 * When invoked, calls CallStateFactory.handleUser with the stored callback and PublicUser. All
 * three variant branches make that same call and return sa.f0_2.a, so the variant does not change
 * the outcome.
 */
package app.ui;

import push.app.core.PublicUser;

public final class UserActionTask implements gb.a_2 {
    public final int variant;

    public final PublicUser user;
    public final h2.t_2 callback;

    public UserActionTask(PublicUser user, h2.t_2 callback, int variant) {
        this.variant = variant;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                CallStateFactory.handleUser(callback, user);
                return sa.f0_2.a;
            case 1:
                CallStateFactory.handleUser(callback, user);
                return sa.f0_2.a;
            default:
                CallStateFactory.handleUser(callback, user);
                return sa.f0_2.a;
        }
    }
}

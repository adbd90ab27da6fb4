/*
 * Mutable holder pairing a CallService settings object with a NavigationContext.
 */
package app.replay;

import app.dispatch3.CallService;
import presenter.NavigationContext;

public final class NavigationBundle {
    public CallService settings;
    public NavigationContext state;
}

/*
 * Handles clicks on a NavigationView, with mode choosing between two opposite actions. Mode 0 pins
 * the summary open and reapplies the saved or default int array on the layers. It then turns
 * camera following back on and hides the recenter button. Any other mode calls D(false) and
 * view.C() and shows the button with its animation.
 */
package app.replay;

import android.view.View;

import app.maps.util.ChoreographerHolder;
import presenter.NavigationContext;
import navcamera.FollowChoreographer;
import navcamera.NavigationCamera;
import navmap.NavigationComponents;

import org.maplibre.android.maps.m0_2;
import org.maplibre.navigation.android.navigation.ui.v5.NavigationView;
import org.maplibre.navigation.android.navigation.ui.v5.RecenterButton;

public final class RecenterClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The constructor does not set this field, so it must be assigned before the first click,
     * since both branches dereference it at once.
     */
    public NavigationContext state;

    public RecenterClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                NavigationContext renderer = state;
                NavigationView view = (NavigationView) renderer.view;
                view.setSummaryBehaviorHideable(false);
                view.setSummaryBehaviorState(3);
                view.D(true);
                NavigationComponents nc = view.A0;
                if (nc != null) {
                    m0_2 lm = nc.layers;
                    int[] saved = (int[]) lm.H;
                    // When H holds no saved array, H stays null and the default array from C is
                    // passed to q. Otherwise the saved array is kept and reapplied.
                    if (saved == null) {
                        lm.H = null;
                        int[] defaults = (int[]) lm.C;
                        lm.q(defaults);
                    } else {
                        lm.H = saved;
                        lm.q(saved);
                    }
                    NavigationCamera cam = view.A0.camera;
                    cam.followEnabled = true;
                    ChoreographerHolder ch = cam.transitions.current;
                    // Only a FollowChoreographer has an active flag, so any other current
                    // choreographer is left as it is. setMode(0) runs either way.
                    if (ch instanceof FollowChoreographer) {
                        ((FollowChoreographer) ch).active = true;
                    }
                    cam.setMode(0);
                }
                View recentBtn = view.u0;
                // The button is set to 4 (View.INVISIBLE) rather than removed. That is the same
                // state the other branch checks before showing it again.
                if (recentBtn.getVisibility() == 0) {
                    recentBtn.setVisibility(4);
                }
                break;
            }
            default: {
                NavigationContext renderer = state;
                NavigationView view = (NavigationView) renderer.view;
                view.D(false);
                view.C();
                RecenterButton recenterBtn = view.u0;
                if (recenterBtn.getVisibility() == 4) {
                    recenterBtn.setVisibility(0);
                    recenterBtn.startAnimation(recenterBtn.a0);
                }
                break;
            }
        }
    }
}

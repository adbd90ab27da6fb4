/*
 * Ties a NavigationView's data sources to that view's own lifecycle. The constructor registers the
 * object as an observer on the view's lifecycle. When the view reaches ON_DESTROY, unsubscribe
 * passes the view to j on each of the route, progress, instruction and mode sources of the view
 * model, so it needs no separate teardown call.
 */
package app.replay;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.f0_2;

import presenter.NavigationContext;

import org.maplibre.navigation.android.navigation.ui.v5.NavigationView;

public final class LifecycleSubscription implements LifecycleObserver {
    public final NavigationView view;
    public final NavigationViewModel sources;
    public final NavigationContext state;

    public LifecycleSubscription(NavigationView view, NavigationViewModel viewModel, NavigationContext state) {
        this.view = view;
        view.getLifecycle().addObserver(this);
        sources = viewModel;
        this.state = state;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unsubscribe() {
        NavigationViewModel vm = sources;
        f0_2 routeLiveData = vm.routeSource;
        NavigationView srcView = view;
        routeLiveData.j(srcView);
        vm.progressSource.j(srcView);
        vm.instructionSource.j(srcView);
        vm.modeSource.j(srcView);
    }
}

/*
 * Callback receiving each location update together with its RouteProgress.
 */
package route.progress;

import ime.RouteController;

public interface RouteListener {
    void onLocationUpdate(RouteController location, RouteProgress progress);
}

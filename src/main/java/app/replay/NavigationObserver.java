/*
 * Turns changes from an androidx Observer into updates on one NavigationView, with the kind given
 * at construction deciding how the value is cast. A route replaces the drawn routes and then
 * either calls view.C() or queues a camera update. A point becomes a new marker feature. A
 * RouteController becomes an Android Location that is handed to the location component and, when
 * enabled, starts a feature query at that spot. Each branch reaches the view through the
 * LifecycleSubscription's NavigationContext, and the route and location branches also read or
 * clear its tracking flag.
 */
package app.replay;

import android.graphics.PointF;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import androidx.lifecycle.Observer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.camera.compat.MarkerController;
import presenter.NavigationContext;
import annotations.FeatureBuilder;
import annotations.FeatureEntry;
import ime.RouteController;
import cameraupdate.RouteUpdateEvent;
import navigation.models.Route;
import navigation.route.RouteLayerManager;
import offgrid.TapHandler;
import navcamera.NavigationCamera;
import navmap.FeatureQueryManager;
import navmap.FeatureQueryTask;
import navmap.NavigationComponents;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.location.t_2;
import org.maplibre.geojson.Point;
import org.maplibre.navigation.android.navigation.ui.v5.NavigationView;

public final class NavigationObserver implements Observer {
    // 0: route, 1: map marker, otherwise: location update
    public final int kind;
    public final LifecycleSubscription subscription;

    public NavigationObserver(LifecycleSubscription sub, int kind) {
        this.kind = kind;
        subscription = sub;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                Route route = (Route) value;
                // A null route is ignored, so the route layer is not touched for it.
                if (route != null) {
                    NavigationContext renderer = subscription.state;
                    NavigationView view = (NavigationView) renderer.view;
                    NavigationComponents nc = view.A0;
                    if (nc != null) {
                        RouteLayerManager lm = nc.routeLayerManager;
                        lm.getClass();
                        // setRoutes takes a list, so the single route is wrapped in a new
                        // one-element list.
                        ArrayList list = new ArrayList();
                        list.add(route);
                        lm.routeSource.setRoutes(list);
                    }

                    // Visibility 0 is View.VISIBLE. If tracking is on and the recenter button u0
                    // is showing, view.C() runs and no camera update is queued. In every other
                    // case the camera is given the route, provided A0 is set.
                    if (renderer.tracking && view.u0.getVisibility() == 0) {
                        view.C();
                    } else {
                        NavigationComponents nc2 = view.A0;
                        if (nc2 != null) {
                            NavigationCamera cam = nc2.camera;
                            cam.getClass();
                            // pendingUpdate is assigned before updateKey is enqueued, and it
                            // carries only the route, with the controller and third slot null.
                            cam.pendingUpdate = new RouteUpdateEvent(route, null, null);
                            cam.transitions.enqueue(cam.updateKey);
                        }
                    }
                }
                break;
            }
            case 1: {
                Point point = (Point) value;
                if (point != null) {
                    NavigationContext renderer = subscription.state;
                    NavigationView view = (NavigationView) renderer.view;
                    NavigationComponents nc = view.A0;
                    if (nc != null) {
                        MarkerController mc = nc.markerController;
                        mc.getClass();
                        // The observed point is rebuilt through a LatLng, so built is a fresh
                        // Point made by fromLngLat rather than the observed instance.
                        LatLng latLng = new LatLng(point.latitude(), point.longitude());
                        Point built = Point.fromLngLat(latLng.c(), latLng.b());
                        FeatureBuilder fb = (FeatureBuilder) mc.featureBuilder;
                        // The new feature takes the builder's current nextId. The increment below
                        // then moves the counter on, so the next marker from this builder gets the
                        // following id.
                        long id = fb.nextId;
                        // build feature json properties
                        if (built == null) throw new RuntimeException("geometry field is required");
                        // Gson stores each null argument as an explicit JSON null, so icon-image
                        // is the only style property with a real value.
                        JsonObject props = new JsonObject();
                        props.addProperty("symbol-sort-key", (Number) null);
                        props.addProperty("icon-size", (Number) null);
                        props.addProperty("icon-image", "maplibre-navigation-marker");
                        props.addProperty("icon-rotate", (Number) null);
                        props.add("icon-offset", (JsonElement) null);
                        props.addProperty("icon-anchor", (String) null);
                        props.addProperty("text-field", (String) null);
                        props.add("text-font", (JsonElement) null);
                        props.addProperty("text-size", (Number) null);
                        props.addProperty("text-max-width", (Number) null);
                        props.addProperty("text-letter-spacing", (Number) null);
                        props.addProperty("text-justify", (String) null);
                        props.addProperty("text-radial-offset", (Number) null);
                        props.addProperty("text-anchor", (String) null);
                        props.addProperty("text-rotate", (Number) null);
                        props.addProperty("text-transform", (String) null);
                        props.add("text-offset", (JsonElement) null);
                        props.addProperty("icon-opacity", (Number) null);
                        props.addProperty("icon-color", (String) null);
                        props.addProperty("icon-halo-color", (String) null);
                        props.addProperty("icon-halo-width", (Number) null);
                        props.addProperty("icon-halo-blur", (Number) null);
                        props.addProperty("text-opacity", (Number) null);
                        props.addProperty("text-color", (String) null);
                        props.addProperty("text-halo-color", (String) null);
                        props.addProperty("text-halo-width", (Number) null);
                        props.addProperty("text-halo-blur", (Number) null);
                        // custom_data is added after the FeatureEntry is built, on the same props
                        // object the entry was given.
                        FeatureEntry feature = new FeatureEntry(id, fb, props, built);
                        props.add("custom_data", (JsonElement) null);
                        // The map key is the id read back from props, so props must hold a numeric
                        // id member at this point. Otherwise get returns null and getAsLong fails.
                        fb.features.h(props.get("id").getAsLong(), feature);
                        fb.nextId++;
                        // refresh is called only after the feature is stored and nextId has
                        // advanced. The same entry is then also appended to the controller's
                        // markers list.
                        fb.refresh();
                        ((ArrayList) mc.markers).add(feature);
                    }
                }
                break;
            }
            default: {
                RouteController controller = (RouteController) value;
                // A null controller is ignored entirely, so no location reaches the map.
                if (controller != null) {
                    NavigationContext renderer = subscription.state;
                    NavigationView view = (NavigationView) renderer.view;
                    // With tracking on but the recenter button not VISIBLE, one camera update
                    // carrying the controller is queued and tracking is cleared. Later updates
                    // then skip this block until tracking is set true again.
                    if (renderer.tracking && view.u0.getVisibility() != 0) {
                        NavigationComponents nc = view.A0;
                        if (nc != null) {
                            NavigationCamera cam = nc.camera;
                            cam.getClass();
                            cam.pendingUpdate = new RouteUpdateEvent(null, controller, null);
                            cam.transitions.enqueue(cam.updateKey);
                        }
                        renderer.tracking = false;
                    }

                    NavigationComponents nc = view.A0;
                    if (nc != null) {
                        t_2 locationComponent = nc.locationComponent;
                        Number speed = controller.speed;
                        String provider = controller.provider;
                        // Latitude and longitude are always copied. Every other field is copied
                        // only when the controller's boxed value is non-null, so missing data
                        // keeps the Location defaults.
                        Location location = new Location(provider);
                        location.setProvider(provider);
                        double lat = controller.latitude;
                        location.setLatitude(lat);
                        double lon = controller.longitude;
                        location.setLongitude(lon);

                        Number bearing = controller.bearing;
                        if (bearing != null) location.setBearing(bearing.floatValue());
                        if (speed != null) location.setSpeed(speed.floatValue());

                        Number accuracy = controller.accuracy;
                        if (accuracy != null) location.setAccuracy(accuracy.floatValue());

                        Number altitude = controller.altitude;
                        if (altitude != null) location.setAltitude(altitude.doubleValue());

                        if (bearing != null) location.setBearing(bearing.floatValue());
                        if (speed != null) location.setSpeed(speed.floatValue());

                        Number time = controller.time;
                        if (time != null) location.setTime(time.longValue());

                        int api = Build.VERSION.SDK_INT;
                        Number verticalAccuracy = controller.verticalAccuracy;
                        if (verticalAccuracy != null) location.setVerticalAccuracyMeters(verticalAccuracy.floatValue());

                        // The Location MSL altitude setters exist only from Android API level 34,
                        // so these fields are dropped on older devices.
                        if (api >= 34) {
                            Number mslAltitude = controller.mslAltitude;
                            if (mslAltitude != null) location.setMslAltitudeMeters(mslAltitude.doubleValue());
                            Number mslAccuracy = controller.mslAccuracy;
                            if (mslAccuracy != null) location.setMslAltitudeAccuracyMeters(mslAccuracy.floatValue());
                        }

                        locationComponent.b();
                        locationComponent.o(location, false);

                        // The feature query is optional. With featureQuery null or not enabled,
                        // the location push above is the last step.
                        if (nc.featureQuery != null) {
                            LatLng latLng = new LatLng(lat, lon);
                            // The new position is projected to a screen point, which is then
                            // passed along with the single layer id streetsLayer.
                            PointF screenPoint = nc.map.projection.h(latLng);
                            FeatureQueryManager fqm = nc.featureQuery;
                            if (fqm.enabled) {
                                String[] layers = new String[]{"streetsLayer"};
                                List features = fqm.mapQuery.map.n(screenPoint, layers);
                                // An empty result leaves any existing task as it is.
                                if (!features.isEmpty()) {
                                    AsyncTask existingTask = fqm.task;
                                    // A task that is still pending or running is cancelled with
                                    // interruption. This happens even when the check below then
                                    // starts no replacement.
                                    if (existingTask != null &&
                                        (existingTask.getStatus() == AsyncTask.Status.PENDING ||
                                         fqm.task.getStatus() == AsyncTask.Status.RUNNING)) {
                                        fqm.task.cancel(true);
                                    }
                                    // A new task needs a target and at least one layer id. It gets
                                    // the found features and a TapHandler built from fqm and 12.
                                    if (fqm.target != null && !fqm.layerIds.isEmpty()) {
                                        fqm.task = new FeatureQueryTask(features, fqm.target, fqm.layerIds,
                                            new TapHandler(fqm, 12));
                                        fqm.task.execute(new Void[0]);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}

/*
 * Centres and zooms a map view once, the next time the view it is attached to lays out. It uses a
 * traffic map point when one is given, or otherwise a facility's location and radius.
 */
package app.ui;

import android.view.View;

import push.app.core.OrgFacility;

public final class MapLayoutListener implements View.OnLayoutChangeListener {
    public final OrgFacility facility;
    public final TrafficMapPoint point;
    public final ef.r_2 mapView;

    public MapLayoutListener(TrafficMapPoint trafficMapPoint, OrgFacility orgFacility, ef.r_2 mapView2) {
        this.point = trafficMapPoint;
        this.facility = orgFacility;
        this.mapView = mapView2;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // The listener removes itself first, so it fires only once and later layout passes do not
        // move the map again.
        view.removeOnLayoutChangeListener(this);
        OrgFacility facility = this.facility;
        TrafficMapPoint point = this.point;
        sa.l_2 pair;
        if (point != null) {
            pair = new sa.l_2(point.lat, point.lon);
        } else {
            // When point is null, facility must be non-null, or this line throws
            // NullPointerException.
            pair = new sa.l_2(facility.getLat(), facility.getLon());
        }
        ef.r_2 mapView = this.mapView;
        we.b_2 controller = mapView.getController();
        Double pointZoom;
        double zoom;
        if (point != null && (pointZoom = point.zoom) != null) {
            zoom = pointZoom;
        } else if (point != null) {
            // Fixed zoom for a point without its own zoom level
            zoom = 12.5d;
        } else {
            // With no point, the zoom comes from the facility radius through
            // SheetScaffoldKt.zoomForRadius.
            zoom = SheetScaffoldKt.zoomForRadius(facility.getRadiusKm());
        }
        ((ef.m_2) controller).c(zoom);
        controller = mapView.getController();
        df.d_2 center = new df.d_2(((Number) pair.A).doubleValue(), ((Number) pair.B).doubleValue());
        ((ef.m_2) controller).b(center);
        mapView.invalidate();
    }
}

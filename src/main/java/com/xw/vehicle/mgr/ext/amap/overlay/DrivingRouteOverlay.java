/*
 * Draws a DrivePath on an AMap map. The constructor converts the path's points to map coordinates
 * once; addToMap then adds the line and the start, station and end markers and keeps their
 * handles, so removeFromMap can take them all off again. zoomToSpan frames the converted path
 * points with a padding scaled by screen density.
 */
package com.xw.vehicle.mgr.ext.amap.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a planned driving route on the map: the path as a line, a green start marker, a red end
 * marker and a blue marker for each station passed on the way.
 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final float density;
    private final List<LatLng> pathPoints = new ArrayList<>();
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLonPoint> throughPoints;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
            List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        // Screen density turns dp into pixels: on an xhdpi screen (density 2) the 6 dp line is 12
        // px wide and the 50 dp zoom padding is 100 px.
        this.density = context.getResources().getDisplayMetrics().density;
        for (LatLonPoint point : path.getPolyline()) {
            pathPoints.add(toLatLng(point));
        }
        this.startPoint = start;
        this.endPoint = end;
        // Kept as given and walked on every addToMap, so a null list throws there.
        this.throughPoints = throughPoints;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Call removeFromMap before drawing again: a second call overwrites the polyline handle, so
     * only the newest line could be removed later.
     */
    public void addToMap() {
        polyline = aMap.addPolyline(new PolylineOptions().addAll(pathPoints).width(6 * density).color(Color.parseColor("#1E88E5")));
        addMarker(startPoint, "起点", BitmapDescriptorFactory.HUE_GREEN);
        for (LatLonPoint point : throughPoints) {
            addMarker(point, "途经站", BitmapDescriptorFactory.HUE_AZURE);
        }
        addMarker(endPoint, "终点", BitmapDescriptorFactory.HUE_RED);
    }

    private void addMarker(LatLonPoint point, String title, float hue) {
        markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point)).title(title)
                .icon(BitmapDescriptorFactory.defaultMarker(hue))));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the handles keeps the list from growing across redraws and stops a second
        // removal from touching removed markers.
        markers.clear();
    }

    /** Moves the camera so that the whole route is in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : pathPoints) {
            builder.include(point);
        }
        // The bounds cover only the path points, not the start, end or station markers placed from
        // the separate points.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) (50 * density)));
    }
}

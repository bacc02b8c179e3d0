// Stand-in for the map maker's search SDK (its route search needs its servers): one driving path, its points in
// order and its length in metres.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final List<LatLonPoint> polyline;
    private final float distance;

    DrivePath(List<LatLonPoint> polyline) {
        this.polyline = polyline;
        double metres = 0;
        for (int i = 1; i < polyline.size(); i++) {
            metres += distance(polyline.get(i - 1), polyline.get(i));
        }
        this.distance = (float) metres;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }
}

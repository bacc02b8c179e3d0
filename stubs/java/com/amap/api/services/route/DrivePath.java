// Stand-in for the map maker's search SDK (its route search needs its servers): one driving path, its points in
// order.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final List<LatLonPoint> polyline;

    DrivePath(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}

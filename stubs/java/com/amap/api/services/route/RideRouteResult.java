// Stand-in for the map maker's search SDK: the ride route result type, named by OnRouteSearchListener and never produced here.
package com.amap.api.services.route;

public class RideRouteResult {
}

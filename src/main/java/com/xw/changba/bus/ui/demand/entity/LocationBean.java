/*
 * Serializable value holding a place title with its longitude and latitude, so it can travel as an
 * Intent extra from the location search screen.
 */
package com.xw.changba.bus.ui.demand.entity;

import java.io.Serializable;

/**
 * 选中的地点：名称与经纬度
 */
public class LocationBean implements Serializable {
    private String title;
    private double lon;
    private double lat;

    public LocationBean(String title, double lon, double lat) {
        this.title = title;
        this.lon = lon;
        this.lat = lat;
    }

    public String getTitle() {
        return title;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}

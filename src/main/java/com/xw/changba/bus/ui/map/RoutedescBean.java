/*
 * Gson-mapped record of one station on a route, with its map coordinates and its position index
 * staindex; compareTo sorts instances by that index.
 */
package com.xw.changba.bus.ui.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoutedescBean  implements Serializable, Comparable<Object> {
    @SerializedName("distance")
    public double distance;
    @SerializedName("ctime")
    public long ctime;
    @SerializedName("staindex")
    public int staindex;
    @SerializedName("sid")
    public String sid;
    @SerializedName("id")
    public String id;
    @SerializedName("sname")
    public String stationName;
    @SerializedName("rid")
    public String rid;
    @SerializedName("mlat")
    public double mlat;
    @SerializedName("mlng")
    public double mlng;
    @SerializedName("isUpStation")
    public int isUpStation;

    public int getStaindex() {
        return staindex;
    }
    /**
     * Sorts by staindex, lowest first: this index 2 against another's 5 gives -1, and 5 against 2
     * gives 1. Equal indexes, and any object that is not a RoutedescBean, compare as 0.
     */
    @Override
    public int compareTo(Object o) {
        int result = 0;
        if (o instanceof RoutedescBean) {
            RoutedescBean other = (RoutedescBean) o;
            if (other.staindex > this.staindex) {
                result = -1;
            } else if (other.staindex < this.staindex) {
                result = 1;
            }
        }
        return result;
    }

}

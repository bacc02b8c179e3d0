/*
 * Describes a bookable line: route id, duration, length, its station names and the products sold
 * on it. Each Product has a list of Shift entries (an id, a count named left and a time string)
 * and may carry a monthLeft value of type ProductLeft.
 */
package com.xw.changba.bus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderLine implements Serializable {

    public String rid;
    public int putime;
    public float ralen;

    @SerializedName(value = "stations")
    public List<String> stations;

    @SerializedName(value = "products")
    public List<Product> products;

    public static class Shift {

        public int id;
        public int left;
        public String time;

    }

    public static class Product {

        /**
         * Gson accepts either pid or Pid as the key when reading, and writes pid.
         */
        @SerializedName(value = "pid", alternate = "Pid")
        public String pid;
        public String typeName;
        public String productName;
        public long startDate;
        public long downTime;
        public int price;
        /**
         * Product has an implicit no-argument constructor that Gson calls, so this initialiser
         * runs and -1 stays whenever oncePrice is absent from the JSON.
         */
        public int oncePrice = -1;
        @SerializedName(value = "shifts")
        public List<Shift> shifts;

        public List<Shift> getShifts() {
            return shifts;
        }

        public void setShifts(List<Shift> shifts) {
            this.shifts = shifts;
        }

        @SerializedName(value = "monthLeft")
        public ProductLeft monthLeft;

    }

    /**
     * Adds no members, so it has the same fields as Product and gives monthLeft a type of its own.
     */
    public static class ProductLeft extends Product{


    }


}

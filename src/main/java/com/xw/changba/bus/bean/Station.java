/*
 * Pairs a station id with its name and implements Serializable for Java serialization.
 */
package com.xw.changba.bus.bean;

import java.io.Serializable;

public class Station implements Serializable {
    public String id;
    public String name;
}

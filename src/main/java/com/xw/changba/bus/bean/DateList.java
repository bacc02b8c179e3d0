/*
 * Holds two lists of long values, stopList and dateList, serialised together as one object.
 */
package com.xw.changba.bus.bean;

import java.io.Serializable;
import java.util.List;

public class DateList implements Serializable {

    public List<Long> stopList;
    public List<Long> dateList;

}

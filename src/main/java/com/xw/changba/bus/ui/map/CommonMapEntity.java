/*
 * Carries one route's data to the map screens as a Serializable intent extra: stations, departure
 * time, prices, plate, ticket type and validity. LinesMapActivity and NavigationActivity read
 * routeDescArry to list the stations and draw the route, and read busRoute for addresses, time and
 * distance.
 */
package com.xw.changba.bus.ui.map;

import com.google.gson.annotations.SerializedName;
import com.xw.changba.bus.bean.BusRoute;
import com.xw.changba.bus.bean.Ticket;

import java.io.Serializable;
import java.util.List;

public class CommonMapEntity implements Serializable {
    public int classId;
    /**
     * 开始站点信息
     **/
    public RoutedescBean goStation;

    /**
     * 上行站点
     **/
    public List<RoutedescBean> routeDescArry;

    /**
     * 发车时间
     **/
    public String sTime;
    /**
     * 提前购票时间
     **/
    public long downTime;

    /**
     * 路线ID
     **/
    public String productId;
    /**
     * 路线名称
     **/
    public String productName;

    /**
     * 用户需求Id
     **/
    public String demandId;

    /**
     * 月票价格
     **/
    @SerializedName("mprice")
    public double moonPrice;

    /**
     * 剩余座位数
     **/
    public int left;

    /**
     * Made at construction so forTicket and the map screens can use busRoute.startStation with no
     * null check.
     */
    public BusRoute busRoute = new BusRoute();

    public String platNo;

    /**
     * 有效期天数
     **/
    public short dayCount;

    public String typeName;

    /**搜索起始日期**/
    public long startDate;
    /**有效期**/
    public long validDate;
    public List<Long> dateList;

    /**
     * The ticket's data for the navigation map; its route stops are loaded by routeId afterwards.
     */
    public static CommonMapEntity forTicket(Ticket ticket) {
        final CommonMapEntity bean = new CommonMapEntity();
        bean.sTime = ticket.time;
        bean.typeName = ticket.productTypeName;
        bean.platNo = ticket.platNo;
        bean.validDate = ticket.validDate;
        bean.busRoute.startStation = ticket.upStationName;
        bean.dayCount = ticket.dayCount;
        // routeDescArry is not set here and stays null, so NavigationActivity draws no route and
        // leaves the start and end addresses as they are until it is filled.
        bean.dateList = ticket.dateList;
        bean.productId = ticket.productId;
        return bean;
    }
}

/*
 * Binds one ticket row: its stations, departure time, expiry date with day count, corner month,
 * boarding station, plate and ticket type. The constructor looks up every view once and sends row
 * taps to the listener with the current adapter position. setData, which runs on every bind, fills
 * the views and rebinds the calendar and map icons to that ticket. The map icon fetches the
 * route's stations and, on a non-null result, sorts them into the map entity and starts
 * NavigationActivity from the row's context.
 */
package com.xw.changba.bus.ui.ticket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.AppModel;
import com.xw.changba.bus.R;
import com.xw.changba.bus.api.ProgressSubscriber;
import com.xw.changba.bus.bean.Ticket;
import com.xw.changba.bus.ui.map.CommonMapEntity;
import com.xw.changba.bus.ui.map.NavigationActivity;
import com.xw.changba.bus.ui.map.RoutedescBean;
import com.xw.changba.bus.widget.kcalendar.KCalendarView;
import com.xw.vehicle.mgr.common.AppUtil;
import com.xw.vehicle.mgr.common.api.ApiException;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TicketViewHolder extends RecyclerView.ViewHolder {
    TextView tv_start_station;
    TextView tv_end_station;
    TextView tv_schedule_time;
    TextView tv_expire_date;
    TextView tv_order_station;
    TextView tv_car_plate;
    TextView tv_ticket_type;
    private ImageView iv_calendar;
    private ImageView iv_map;
    TextView tv_conner_text;
    /**
     * The item view's context, used to open the calendar popup.
     */
    private Context mContext;
    SimpleDateFormat sdfMon = new SimpleDateFormat("yyyy年MM月");
    /**
     * Uses the default time zone, the same one as Calendar.getInstance in setData, so the
     * formatted day agrees with the month shown in the corner.
     */
    SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy年MM月dd日");
    private final OnItemClickListener onItemClickListener;
    
    public TicketViewHolder(View itemView,final OnItemClickListener onItemClickListener) {
        super(itemView);
        mContext = itemView.getContext();
        this.onItemClickListener = onItemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, not at bind time, so it follows later
                    // inserts and removals. It can be NO_POSITION, which the list screen ignores.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        });
        tv_start_station = (TextView) itemView.findViewById(R.id.item_routes_start_station);
        tv_end_station = (TextView) itemView.findViewById(R.id.item_routes_end_station);
        tv_schedule_time = (TextView) itemView.findViewById(R.id.tv_schedule_time);
        tv_expire_date = (TextView) itemView.findViewById(R.id.tv_expire_date);
        tv_order_station = (TextView) itemView.findViewById(R.id.tv_order_station);
        tv_car_plate = (TextView) itemView.findViewById(R.id.tv_car_plate);
        tv_ticket_type = (TextView) itemView.findViewById(R.id.tv_ticket_type);
        iv_calendar = (ImageView) itemView.findViewById(R.id.iv_calendar);
        iv_map = (ImageView) itemView.findViewById(R.id.iv_map);
        // The corner text is null-checked in setData, because findViewById returns null when the
        // row layout lacks the id.
        tv_conner_text = (TextView) itemView.findViewById(R.id.tv_ticket_conner_text);
    }
    
    public void setData(final Ticket ticket) {
        TextViewUtils.setTextOrEmpty(tv_start_station, ticket.staName);
        TextViewUtils.setTextOrEmpty(tv_end_station, ticket.endName);
        // validDate is epoch milliseconds. When it is 0 or less, the expiry line and the corner
        // month are emptied.
        if(ticket.validDate>0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(ticket.validDate);
            // A dayCount of 5 shows "共5天". Zero or less shows "共1天".
            TextViewUtils.setTextOrEmpty(tv_expire_date, sdfDay.format(cal.getTime()), "   共",
                    ticket.dayCount > 0 ? ticket.dayCount + "" : "1", "天");
            // Calendar.MONTH counts from zero, so March is 2 and is shown as "3月".
            int month = cal.get(Calendar.MONTH) + 1;
            if (tv_conner_text != null) {
                tv_conner_text.setText(month + "月");
            }
        } else {
            // Both views are cleared explicitly, because a recycled holder still shows the
            // previous ticket's text.
            tv_expire_date.setText("");
            if (tv_conner_text != null) {
                tv_conner_text.setText("");
            }
        }
        TextViewUtils.setTextOrEmpty(tv_schedule_time, ticket.time);
        TextViewUtils.setTextOrEmpty(tv_order_station, ticket.upStationName);
        TextViewUtils.setTextOrDefault(tv_car_plate, ticket.platNo, "暂无");
        String ticketType = ticket.productTypeName;
        // A null or empty productTypeName falls back to the productType text. If neither gives
        // text, "未知" is shown.
        if (TextUtils.isEmpty(ticketType) && ticket.productType != null) {
            ticketType = ticket.productType.getText();
        }
        TextViewUtils.setTextOrDefault(tv_ticket_type, ticketType, "未知");
        // Listeners are replaced on every bind, so a recycled row acts on its current ticket and
        // not an earlier one.
        iv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Builds a KCalendarView from the tapped icon and the product id. The object is
                // not kept by the holder.
                new KCalendarView(mContext, view, ticket.productId);
            }
        });

        iv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStationLine(CommonMapEntity.forTicket(ticket), ticket.routeId);
            }
        });
    }
    
    /**
     * The progress subscriber uses the row's context and shows the waiting string while the
     * request runs. An error runs the base handling first, then shows a toast.
     */
    private void getStationLine(CommonMapEntity data, String rid) {
        AppModel.model().getStationLine(rid, new ProgressSubscriber<List<RoutedescBean>>(itemView
                        .getContext(),
                itemView.getResources().getString(R.string.network_hint_waiting)) {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                AppUtil.showToast(itemView.getContext(), "获取数据失败");
            }

            @Override
            public void onNext(List<RoutedescBean> dataList) {
                if (dataList != null) {
                    // Sorting relies on RoutedescBean being Comparable, so the map gets stations
                    // in that ordering. A null list starts nothing.
                    Collections.sort(dataList);
                    data.routeDescArry = dataList;
                    // Started from the context the row was inflated with, the same one the
                    // subscriber used.
                    itemView.getContext().startActivity
                            (NavigationActivity.actionForRide(itemView.getContext(), data));
                }
            }
        });
    }
    
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

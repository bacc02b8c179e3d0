/*
 * Shows one ticket. newInstance packs the Ticket into the fragment arguments, and onCreateView
 * inflates the layout. onViewCreated then reads the Ticket back, fills each field, falls back to
 * placeholder text where a value is missing, and renders the ticket code as a QR bitmap.
 */
package com.xw.changba.bus.ui.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Ticket;
import com.xw.ext.qrcode.create.GenerateQrCodeHelp;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一张票：线路、班次、上车站点、车牌、票种、有效期，以及票码的二维码
 */
public class TicketDetailFragment extends Fragment {
    private static final String ARG_TICKET = "arg_ticket";

    /**
     * The Ticket goes into the arguments Bundle as a Serializable, so it is still there when the
     * system recreates the fragment. Create the fragment only through this method, because
     * onViewCreated reads this argument without checking for it.
     */
    public static TicketDetailFragment newInstance(Ticket ticket) {
        TicketDetailFragment fragment = new TicketDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TICKET, ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_ticket_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Ticket ticket = (Ticket) getArguments().getSerializable(ARG_TICKET);
        // Each of these fields is left blank when its value is null or empty.
        TextViewUtils.setTextOrEmpty((TextView) view.findViewById(R.id.item_routes_start_station), ticket.staName);
        TextViewUtils.setTextOrEmpty((TextView) view.findViewById(R.id.item_routes_end_station), ticket.endName);
        TextViewUtils.setTextOrEmpty((TextView) view.findViewById(R.id.tv_schedule_time), ticket.time);
        TextViewUtils.setTextOrEmpty((TextView) view.findViewById(R.id.tv_order_station), ticket.upStationName);
        TextViewUtils.setTextOrDefault((TextView) view.findViewById(R.id.tv_car_plate), ticket.platNo, "暂无");
        // The type name is taken from productTypeName first, then from the text of productType,
        // and is "未知" when both give nothing.
        String ticketType = ticket.productTypeName;
        if (TextUtils.isEmpty(ticketType) && ticket.productType != null) {
            ticketType = ticket.productType.getText();
        }
        TextViewUtils.setTextOrDefault((TextView) view.findViewById(R.id.tv_ticket_type), ticketType, "未知");
        // When validDate is 0 or less, the expiry view keeps whatever the layout holds. With a day
        // count of 30, the text is the formatted day followed by "   共30天". A count of 0 or less
        // is shown as 1 day.
        if (ticket.validDate > 0) {
            String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(ticket.validDate));
            TextViewUtils.setTextOrEmpty((TextView) view.findViewById(R.id.tv_expire_date), day, "   共",
                    ticket.dayCount > 0 ? ticket.dayCount + "" : "1", "天");
        }
        // 票码以二维码显示，供检票扫描
        ((ImageView) view.findViewById(R.id.qrcode)).setImageBitmap(GenerateQrCodeHelp.getInstance().generateQRImage(ticket.ticket));
    }
}

/*
 * Binds one Order to an evaluation-history row: both route ends, the ticket type, the creation
 * date and a row number starting at 1. Taps on the detail view go to the listener given at
 * construction. Views are looked up once in the constructor and reused on every rebind.
 */
package com.xw.changba.bus.ui.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.Order;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;

/**
 * 评价历史列表  Item holder  布局
 */

class OrderHolder extends RecyclerView.ViewHolder{
    private TextView evaluation_list_number_tv;
    private TextView evaluation_list_start_tv;
    private TextView evaluation_list_end_tv;
    private TextView evaluation_ticket_type_tv;
    private TextView evaluation_time_tv;
    private TextView evaluation_list_detail_tv;

    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    OrderHolder(View itemView,OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        evaluation_list_start_tv = itemView.findViewById(R.id.evaluation_list_start_tv);
        evaluation_list_end_tv = itemView.findViewById(R.id.evaluation_list_end_tv);
        evaluation_list_detail_tv = itemView.findViewById(R.id.evaluation_list_detail_tv);
        evaluation_list_number_tv = itemView.findViewById(R.id.evaluation_list_number_tv);
        evaluation_ticket_type_tv = itemView.findViewById(R.id.evaluation_ticket_type_tv);
        evaluation_time_tv = itemView.findViewById(R.id.evaluation_time_tv);
    }

    /**
     * A null order skips binding entirely.
     */
    public void setData(Context context, final Order order, Integer position) {
        if (order != null ){
            // Numbering starts at 1 with a trailing "、", so position 0 shows "1、".
            evaluation_list_number_tv.setText(String.valueOf(position + 1) + "、");
            evaluation_list_start_tv.setText(order.staName);
            evaluation_list_end_tv.setText(order.endName);
            evaluation_ticket_type_tv.setText(order.ticketTypeName);
            evaluation_time_tv.setText(DateTimeUtils.getDate(order.createTime));
            // A new listener is set on each bind, so a tap always carries the order now shown, not
            // one from an earlier bind of this recycled holder.
            evaluation_list_detail_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(v,order);
                    }
                }
            });
        }
    }


}

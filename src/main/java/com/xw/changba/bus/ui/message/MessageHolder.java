/*
 * Row view for one message. The constructor finds the title, time and content views and the
 * clickable container, and keeps the adapter's click listener. setData fills the views and wires
 * the container to report clicks together with the bound message.
 */
package com.xw.changba.bus.ui.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.ui.message.entity.Message;
import com.xw.vehicle.mgr.common.util.DateTimeUtils;

class MessageHolder extends RecyclerView.ViewHolder {
    private MessageAdapter.OnMsgItemClickListener onItemClickListener;
    private TextView tv_title, tv_time, tv_content;
    private LinearLayout ll;

    MessageHolder(View itemView, MessageAdapter.OnMsgItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        ll = (LinearLayout) itemView.findViewById(R.id.ll);
    }

    /**
     * A null message leaves the recycled row's previous text and click handler in place. Each bind
     * replaces the container's click handler, so a reused row reports the message it currently
     * shows, not an earlier one.
     */
    public void setData(Context context, final Message message) {
        if (message != null) {
            tv_title.setText(message.msgTitle);
            tv_time.setText(DateTimeUtils.parseDatetime(message.createTime));
            tv_content.setText(message.msgContent);

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener can be null when the adapter had none set at the moment this
                    // holder was created.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, message);
                    }
                }
            });
        }
    }

}

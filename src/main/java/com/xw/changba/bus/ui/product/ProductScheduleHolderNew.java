package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

/**
 * Holds a shift row whose look depends on the view type fixed when the holder is created. In
 * ViewTypes.SHIFT mode, a shift with tickets left shows a "购买月票" label and is clickable, while a
 * full shift shows "满" and is disabled. In any other mode the row is only for display: it is
 * always disabled and shows "满" or the remaining seat count as "余N座". Clicks report the holder's
 * current adapter position to the listener given by ProductScheduleAdapterNew.
 */
class ProductScheduleHolderNew extends RecyclerView.ViewHolder {
    TextView tv_time;
    TextView tv_num;
    ImageView iv_text_bg;
    TextView tv_conner_text;
    OnShiftClickListener onShiftClickListener;
    /**
     * Fixed for the holder's lifetime; since the adapter returns one type for all rows, every
     * holder in a list has the same mode.
     */
    int viewType;

    public ProductScheduleHolderNew(View itemView, int viewType, OnShiftClickListener onShiftClickListener) {
        super(itemView);
        this.viewType = viewType;
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        iv_text_bg = (ImageView) itemView.findViewById(R.id.iv_text_bg);
        tv_conner_text = (TextView) itemView.findViewById(R.id.tv_conner_text);
        this.onShiftClickListener = onShiftClickListener;
    }

    /**
     * Resets the enabled state of the row, the label and the background on every bind, because
     * recycled holders may come from a shift in the other state.
     */
    public void setData(OrderLine.Shift shift) {
        TextViewUtils.setTextOrEmpty(tv_time, shift.time);

        // 如果等于(购买月票点击，进人起止站点选择页面)
        if (viewType == ViewTypes.SHIFT) {
            if (shift.left == 0) {
                tv_conner_text.setText("满");
                tv_num.setText("");
                // tv_num is disabled too, so its selector can give a full shift a different look
                // from a buyable one.
                tv_num.setEnabled(false);
                itemView.setEnabled(false);
                iv_text_bg.setEnabled(false);
            } else {
                tv_conner_text.setText("购");
                // In this mode the remaining count is not shown; the label invites the user to buy
                // a monthly pass.
                TextViewUtils.setTextOrEmpty(tv_num, "购买月票");
                tv_num.setEnabled(true);
                itemView.setEnabled(true);
                iv_text_bg.setEnabled(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShiftClickListener != null) {
                            // Reads the position at click time; it can be RecyclerView.NO_POSITION
                            // while the layout is changing.
                            onShiftClickListener.onShiftClick(getAdapterPosition());
                        }
                    }
                });
            }
        } else {
            // 点击不可用
            itemView.setEnabled(false);
            // Display mode disables all three views whatever the seat count, so no click listener
            // is set and none is needed.
            tv_num.setEnabled(false);
            iv_text_bg.setEnabled(false);
            if (shift.left == 0) {
                tv_conner_text.setText("满");
                tv_num.setText("");
            } else {
                tv_conner_text.setText("购");
                // Plain text without colour, e.g. a left of 5 shows 余5座.
                TextViewUtils.setTextOrEmpty(tv_num, "余", shift.left+"", "座");
            }
        }
    }

    public interface OnShiftClickListener {
        void onShiftClick(int position);
    }
}

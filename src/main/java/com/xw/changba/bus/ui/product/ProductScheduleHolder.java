package com.xw.changba.bus.ui.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.changba.bus.R;
import com.xw.changba.bus.bean.OrderLine;
import com.xw.vehicle.mgr.common.util.TextViewUtils;

/**
 * Holds one shift row and shows its departure time and remaining tickets. setData switches between
 * a sold-out state and a buyable state. A sold-out shift shows "满", hides the count and disables
 * the row and its background. A shift with tickets shows "购" and "余N票" with N in green, and
 * clicking it reports the holder's current adapter position to the listener passed in by the
 * adapter.
 */
class ProductScheduleHolder extends RecyclerView.ViewHolder {
    TextView tv_time;
    TextView tv_num;
    ImageView iv_text_bg;
    TextView tv_conner_text;
    OnShiftClickListener onShiftClickListener;

    public ProductScheduleHolder(View itemView,OnShiftClickListener onShiftClickListener) {
        super(itemView);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        iv_text_bg = (ImageView) itemView.findViewById(R.id.iv_text_bg);
        tv_conner_text = (TextView) itemView.findViewById(R.id.tv_conner_text);
        this.onShiftClickListener = onShiftClickListener;
    }

    /**
     * Setting the enabled state again on every bind matters because holders are recycled between
     * shifts with and without tickets left.
     */
    public void setData(OrderLine.Shift shift) {
        // An empty time shows empty text, not a recycled item's time.
        TextViewUtils.setTextOrEmpty(tv_time, shift.time);
        tv_num.setText(shift.left + "");
        if (shift.left == 0) {
            tv_conner_text.setText("满");
            tv_num.setText("");
            // Disabling the row is what keeps a full shift from being clicked, since a recycled
            // holder may still carry the listener set in the other branch.
            itemView.setEnabled(false);
            iv_text_bg.setEnabled(false);
        } else {
            tv_conner_text.setText("购");
            // Builds the text "余", the count in green, then "票", e.g. a left of 3 shows 余3票.
            TextViewUtils.setTextOrEmpty(tv_num, "余", TextViewUtils.getColorCharSequence(shift.left + "", itemView.getResources().getColor(R.color.green)), "票");
            itemView.setEnabled(true);
            iv_text_bg.setEnabled(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShiftClickListener != null) {
                        // The position is read at click time, so it matches the adapter's current
                        // list rather than the one at bind time; it may be
                        // RecyclerView.NO_POSITION while the layout is changing.
                        onShiftClickListener.onShiftClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the adapter; the position indexes the adapter's datas.
     */
    public interface OnShiftClickListener {
        void onShiftClick(int position);
    }
}

/*
 * Dialog for choosing a date plus an hour and minute, built on the shared picker base. The
 * constructor inflates the layout into the inherited content container, tags and wires both
 * buttons, and hands the date area to WheelDateTime, which starts on the current time. A click
 * either cancels or confirms. On confirm the composed Date goes to the registered listener, and
 * the base class's animation-end notice is forwarded to that same listener.
 */
package com.torrelio.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrelio.pickerview.R;

import java.util.Date;

/** 
 * 日期时分选择
 */
public class DateTimePickerView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	private WheelDateTime wheelDateTime;
	private OnTimeSelectListener timeSelectListener;
	private TextView tvTitle;
	private TextView tvSubTitle;
	private TextView btnCancel;

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);

		void onAnimationEnd(boolean fromConfirm);
	}

	public DateTimePickerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_date_time, contentContainer);

		// Button btnSubmit and btnCancel
		View btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// The cancel text colour comes from the overlay colour resource, while setCancelText
		// changes only the text.
		btnCancel.setTextColor(context.getResources().getColor(R.color.bgColor_overlay));

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSubTitle = (TextView)findViewById(R.id.sub_title);

		// Wheel date time function
		View datePicker = findViewById(R.id.datepicker);
		//时间转轮
		wheelDateTime = new WheelDateTime(datePicker);
		//动画结束回调
        super.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(boolean fromConfirm) {
                if (timeSelectListener!=null){
                    timeSelectListener.onAnimationEnd(fromConfirm);
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag.equals(TAG_CANCEL)) {
			dismiss(false);
		} else {
			// Confirm dismisses with true and cancel with false. Only confirm reads the wheels and
			// calls onTimeSelect, and it does so after dismiss has been started.
			dismiss(true);
			if (timeSelectListener != null) {
				timeSelectListener.onTimeSelect(wheelDateTime.getDateTime());
			}
		}
	}

	/**
	 * 设置回调的接口
	 */
	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title){
		tvTitle.setText(title);
	}

	/**
	 * 设置副标题
     */
	public void setSubTitle(String subTitle){
		tvSubTitle.setText(subTitle);
	}

	/**
	 * 设置取消按钮文字
     */
	public void setCancelText(String str) {
		btnCancel.setText(str);
	}


}

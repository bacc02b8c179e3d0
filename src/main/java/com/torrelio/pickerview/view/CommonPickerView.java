/*
 * Single-column picker dialog that shows caller-supplied items on one wheel and reports the chosen
 * item. Each constructor stores the items, inflates the layout into the inherited content
 * container, and hands the wheel area and the same list to WheelCommon, so wheel positions index
 * straight into mDataItems. Clicks are told apart by the string tag set on each button. The label,
 * cyclic and selection setters pass straight through to the wheel.
 */
package com.torrelio.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrelio.pickerview.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用的单列选择PickerView
 */
public class CommonPickerView<T> extends BasePickerView implements View.OnClickListener {

    /**
     * These tags are set on the buttons in initView, and onClick compares against them instead of
     * view ids.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;
    private List<T> mDataItems;
    private WheelCommon wheelCommon;
    private View btnSubmit, btnCancel;
    private OnPositiveListener positiveListener;
    private OnCancelListener cancelListener;
    private Context mContext;

    public interface OnPositiveListener<T> {
        void onPositive(T item);
    }

    public interface OnCancelListener {
        void onCancel();
    }


    public CommonPickerView(Context context, ArrayList<T> items) {
        super(context);
        mDataItems = items;
        this.mContext = context;
        initView();
    }

    public CommonPickerView(Context context, T[] items) {
        super(context);
        // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to
        // that array show up in the picker.
        mDataItems = Arrays.asList(items);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.pickerview_common, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        //初始化滚轮数据
        View pickerLayout = findViewById(R.id.ll_picker);
        wheelCommon = new WheelCommon(pickerLayout, mDataItems);
    }

    public void setLabels(String label1) {
        wheelCommon.setLabels(label1);
    }

    public void setCyclic(boolean cyclic) {
        wheelCommon.setCyclic(cyclic);
    }

    public void setSelectOptions(int option) {
        // This replaces the default selection of the last item that WheelCommon makes.
        wheelCommon.setCurrentItems(option);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than cancel counts as submit. Each listener runs before dismiss, and the
        // dialog still closes when no listener is set.
        if (tag.equals(TAG_CANCEL)) {
            if (null != cancelListener) {
                cancelListener.onCancel();
            }
            dismiss();
        } else {
            if (null != positiveListener) {
                // The wheel position indexes into mDataItems, which holds because WheelCommon
                // built the wheel from this same list.
                int pos = wheelCommon.getCurrentItems();
                positiveListener.onPositive(mDataItems.get(pos));
            }
            dismiss();
        }
    }

    public void setBtnListener(OnPositiveListener<T> positiveListener,
                               OnCancelListener cancelListener) {
        this.positiveListener = positiveListener;
        this.cancelListener = cancelListener;
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }
}

/*
 * Title bar that inflates its layout into itself, reads its title and back-button visibility from
 * XML, and by default finishes the hosting Activity when back is tapped. The setters then let
 * callers show text in the back slot, replace the back action, and show a right text button or a
 * right icon with their own listeners.
 */
package com.xw.vehicle.mgr.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.vehicle.mgr.common.R;

/**
 * 标题栏：返回按钮（默认关闭所在的 Activity）、标题、右侧文字按钮或图标。
 * XML 属性 app:title 为标题，app:showBack="false" 隐藏返回按钮。
 */
public class BannerView extends RelativeLayout {

    private final View backView;
    private final ImageView backIcon;
    private final TextView backText;
    private final TextView titleView;
    private final TextView rightBtn;
    private final ImageView rightIcon;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_banner_view, this);
        // Only a bar with no background from XML or style is painted white, so a background set
        // there is kept.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        backView = findViewById(R.id.common_banner_back);
        backIcon = (ImageView) findViewById(R.id.common_banner_back_icon);
        backText = (TextView) findViewById(R.id.common_banner_back_text);
        titleView = (TextView) findViewById(R.id.common_banner_title);
        rightBtn = (TextView) findViewById(R.id.common_banner_right_btn);
        rightIcon = (ImageView) findViewById(R.id.common_banner_right_icon);

        // showBack defaults to true, so the back button shows unless XML turns it off; the
        // TypedArray is recycled right after the two reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        titleView.setText(a.getString(R.styleable.BannerView_title));
        backView.setVisibility(a.getBoolean(R.styleable.BannerView_showBack, true) ? VISIBLE : GONE);
        a.recycle();

        // This default action stays until setBackBtnOnClickListener replaces it.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached, since the view's context may be
     * a wrapper around it; returns null when there is none, and then the default back click does
     * nothing.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows text in the back slot; showBackIcon false leaves only the text.
     */
    public void setBackText(String text, boolean showBackIcon) {
        // Makes the back slot visible even when XML set showBack to false.
        backView.setVisibility(VISIBLE);
        backText.setText(text);
        backText.setVisibility(VISIBLE);
        backIcon.setVisibility(showBackIcon ? VISIBLE : GONE);
    }

    public void setBackBtnOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setRightBtn(String text, OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnColor(int color) {
        rightBtn.setTextColor(color);
    }

    /**
     * A null icon hides the right icon.
     */
    public void setRightIcon(Drawable icon, OnClickListener listener) {
        rightIcon.setImageDrawable(icon);
        rightIcon.setOnClickListener(listener);
        // The listener is set even for a null icon, but a hidden icon takes no taps.
        rightIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }
}

/*
 * Custom check box view that flips its checked flag on every click, redraws, and then passes the
 * new state to the listener. The default size is a 20 dp square, and drawing scales the ring, fill
 * and tick from the smaller side so they fit any bounds.
 */
package com.xw.changba.bus.ui.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.xw.changba.bus.R;

/**
 * 圆形勾选框：点击切换选中状态，初始未选中；选中为蓝底白勾，未选中为灰色圆圈
 */
public class SmoothCheckBox extends View {
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Both drawing branches share this paint, so style and color are set again on every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                invalidate();
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(SmoothCheckBox.this, checked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        this.onCheckedChangeListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20 dp in pixels, used unless the parent forces another size.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // For example, a 60 px view gives a 5 px stroke and r = 25, so the gray ring's outer edge
        // is 27.5 px from the center, inside the 30 px half size.
        float stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2 - stroke;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.colorPrimaryDark));
            // The filled disc reaches r + stroke / 2, the same outer edge as the unchecked ring.
            canvas.drawCircle(cx, cy, r + stroke / 2, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            tick.reset();
            // The tick points are fractions of r around the center, so the mark scales with the
            // view.
            tick.moveTo(cx - r * 0.5f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}

/*
 * Draws a vertical picker wheel from a WheelAdapter and turns touch input into a current item
 * index plus a pixel offset smaller than one row. The gesture detector sends drags and flings to
 * scrollBy, which turns each whole row height of offset into a moveBy step and keeps only the
 * remainder, while a tap jumps straight to the tapped row. On release or cancel, onTouchEvent
 * snaps to the nearest row, clears the offset and reports the new index if it differs from the
 * index at press. Row height is twice the text size, so setTextSize drives both measuring and
 * drawing. In cyclic mode indices wrap at the ends; otherwise they are clamped and rows outside
 * the range are left blank.
 */
package com.torrelio.pickerview.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torrelio.pickerview.R;
import com.torrelio.pickerview.adapter.WheelAdapter;
import com.torrelio.pickerview.listener.OnItemSelectedListener;

/**
 * 竖直滚轮：拖动或快速滑动后停在某一项上，中间一行为当前项；点击上下的项可直接选中
 */
public class WheelView extends View {

    /**
     * 可见的行数，行高为文字大小的两倍
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * 快速滑动时按速度(px/s)换算的滚动距离所占的秒数
     */
    private static final float FLING_SECONDS = 0.25f;

    /**
     * Source of row text; a null adapter counts as zero items, which turns off touch handling and
     * drawing.
     */
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean cyclic = true;
    /**
     * Index of the row on the center line; touch movement keeps it in range, while setCurrentItem
     * stores whatever index it is given.
     */
    private int currentItem;
    /**
     * Current item captured on ACTION_DOWN so that the release can tell whether the selection
     * changed.
     */
    private int downItem;
    /**
     * 内容相对当前项向上滚动的距离(px)
     */
    private float scrollOffset;
    private Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the center row and the label; its text size also sets the row height.
     */
    private Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintDivider = new Paint();
    private GestureDetector gestureDetector;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        paintOuter.setColor(res.getColor(R.color.pickerview_wheelview_textcolor_out));
        paintCenter.setColor(res.getColor(R.color.pickerview_wheelview_textcolor_center));
        paintDivider.setColor(res.getColor(R.color.pickerview_wheelview_textcolor_divider));
        setTextSize(16);

        // All four callbacks return true so the detector treats each event as handled; drags and
        // flings end in scrollBy, taps in moveBy.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so dragging the finger up gives
                // a positive value that brings later rows toward the center.
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling becomes a single jump of velocity times FLING_SECONDS with the sign
                // flipped: an upward fling of -2000 px/s adds 500 px, which with 64 px rows is 7
                // rows plus 52 px, and the release then rounds that remainder up to an eighth row.
                scrollBy(-velocityY * FLING_SECONDS);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rounded row distance of the tap from the view's middle: in a 448 px view with 64
                // px rows, a tap at y = 400 gives (400 - 224) / 64 = 2.75, so the wheel moves 3
                // rows down; a tap on the center row gives 0.
                moveBy(Math.round((e.getY() - getHeight() / 2f) / getItemHeight()));
                return true;
            }
        });
    }

    /**
     * Keeps currentItem unchanged; relayout is requested because the measured width depends on the
     * widest item text.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    /**
     * Drops any partial scroll and does not call the listener, so callers that depend on selection
     * changes have to react themselves.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 当前项在 adapter 中的位置
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 文字大小，单位 sp
     */
    public void setTextSize(float size) {
        // Converted from sp with the display metrics; relayout is needed because the row height,
        // and with it the measured size, is twice this value.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        requestLayout();
        invalidate();
    }

    /**
     * 当前项右侧显示的单位
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * 手指松开后选中项有变化时回调
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Truncated to whole pixels; for example, 32 px text gives 64 px rows.
        return (int) (paintCenter.getTextSize() * 2);
    }

    private String getText(int index) {
        return adapter.getItem(index).toString();
    }

    /**
     * 当前项前后移动 steps 项；循环时首尾相接，否则停在两端
     */
    private void moveBy(int steps) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int index = currentItem + steps;
        if (cyclic) {
            // The double modulo keeps negative results in range: with 12 items, index -1 becomes
            // ((-1 % 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    private void scrollBy(float dy) {
        int h = getItemHeight();
        scrollOffset += dy;
        // The cast truncates toward zero, so whole rows are taken in either direction: with 64 px
        // rows, an offset of 150 gives two steps and keeps 22, and -150 gives minus two and keeps
        // -22.
        int steps = (int) (scrollOffset / h);
        if (steps != 0) {
            moveBy(steps);
            scrollOffset -= steps * h;
        }
        // At a non-cyclic end, leftover offset that points past the end is cleared, so the wheel
        // cannot be dragged beyond the first or last item.
        if (!cyclic && (currentItem == 0 && scrollOffset < 0
                || currentItem == getCount() - 1 && scrollOffset > 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there are no items leaves the touch unconsumed for the parent.
        if (getCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downItem = currentItem;
        }
        // Called before the release handling below, so a fling or tap recognised on this ACTION_UP
        // has already moved the item when the snap and the change check run.
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 停在最近的一项上
            if (Math.abs(scrollOffset) > getItemHeight() / 2f) {
                // More than half a row of leftover offset counts as one more row in the offset's
                // direction; anything less falls back to the current item.
                moveBy(scrollOffset > 0 ? 1 : -1);
            }
            scrollOffset = 0;
            invalidate();
            // Compares against the item at press, so a drag that ends where it started fires
            // nothing.
            if (currentItem != downItem && onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(currentItem);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        // Measures the text of every item to find the widest, so the cost grows with the adapter
        // size.
        for (int i = 0; i < getCount(); i++) {
            width = Math.max(width, paintCenter.measureText(getText(i)));
        }
        if (label != null) {
            width += paintCenter.measureText(label);
        }
        // One row height is added as horizontal space beside the text and label.
        int w = (int) width + getPaddingLeft() + getPaddingRight() + getItemHeight();
        // Fits VISIBLE_ITEMS rows plus padding; resolveSize lets an exact or smaller parent limit
        // take precedence.
        int h = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paintDivider);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paintDivider);

        float labelWidth = label == null ? 0 : paintCenter.measureText(label);
        // Draws one row beyond the visible half on each side (four each way with seven visible),
        // so rows coming into view during a partial scroll are already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Subtracting the offset moves content up as the offset grows, which matches the drag
            // direction in scrollBy.
            float y = centerY + i * h - scrollOffset;
            // Whichever row lies within half a row of the center line after the offset is applied
            // uses the center paint.
            Paint paint = Math.abs(y - centerY) < h / 2f ? paintCenter : paintOuter;
            String text = getText(index);
            float textWidth = paint.measureText(text);
            // Text and label are centered together as one block, so the label sits right after the
            // center text.
            float x = (getWidth() - labelWidth - textWidth) / 2f;
            // Ascent is negative, so this puts the vertical middle of the glyphs on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, baseline, paint);
            // The label is drawn once, beside the current item, at the fixed center line, and does
            // not follow the scroll offset.
            if (label != null && i == 0) {
                canvas.drawText(label, x + textWidth, centerY - (paintCenter.descent() + paintCenter.ascent()) / 2f,
                        paintCenter);
            }
        }
    }
}

// Stand-in for com.lcodecore:tkrefreshlayout (not served): a FrameLayout around one list; pulling down at
// its top refreshes, pulling up at its end loads more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final float height;
    private final int touchSlop;
    private View target;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private OnRefreshListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** Direction of the pull in progress: 1 down, -1 up, 0 none. */
    private int pull;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header and footer are fixed at 60 dp, and a pull stops at twice that height. The
        // library lets these heights be set.
        height = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        addEdgeView(header.getView(), Gravity.TOP);
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        addEdgeView(bottom.getView(), Gravity.BOTTOM);
    }

    private void addEdgeView(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) height, gravity));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void startRefresh() {
        if (refreshing || loadingMore) return;
        refreshing = true;
        moveTarget(height);
        headerView.startAnim();
        listener.onRefresh(this);
    }

    private void startLoadMore() {
        loadingMore = true;
        moveTarget(-height);
        bottomView.startAnim();
        listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        moveTarget(0);
        headerView.onFinish();
    }

    public void finishLoadmore() {
        if (!loadingMore) return;
        loadingMore = false;
        moveTarget(0);
        bottomView.onFinish();
    }

    /** Shifts the list by offset and shows the header (offset > 0) or the footer (offset < 0) in the gap. */
    private void moveTarget(float offset) {
        // The list jumps to its offset at once, while the library animates it to and from the
        // header.
        target.setTranslationY(offset);
        headerView.getView().setVisibility(offset > 0 ? VISIBLE : GONE);
        bottomView.getView().setVisibility(offset < 0 ? VISIBLE : GONE);
    }

    /** 1: a pull down that may refresh, -1: a pull up that may load more, 0: neither. */
    private int pullMode(float dy) {
        if (refreshing || loadingMore) return 0;
        if (dy > touchSlop && enableRefresh && !target.canScrollVertically(-1)) return 1;
        if (dy < -touchSlop && enableLoadmore && !target.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullMode(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (pull == 0) pull = pullMode(dy);
        if (pull == 0) return true;
        float offset = pull * Math.min(2 * height, Math.max(0, pull * dy / 2));
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveTarget(offset);
            if (pull == 1) headerView.onPullingDown(offset / height);
            if (pull == -1) bottomView.onPullingUp(-offset / height);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull * offset >= height) {
            if (pull == 1) startRefresh();
            else startLoadMore();
            pull = 0;
        } else if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            moveTarget(0);
            if (pull == 1) headerView.reset();
            if (pull == -1) bottomView.reset();
            pull = 0;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh(TwinklingRefreshLayout refreshLayout);

        void onLoadMore(TwinklingRefreshLayout refreshLayout);
    }
}

// Stand-in for com.lcodecore:tkrefreshlayout (not served): the pull-to-refresh header, a line of text.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * Text only: the library's header also shows an arrow and a turning loading image.
 */
public class SinaRefreshView extends TextView implements IHeaderView {

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        setText(fraction < 1 ? "下拉刷新" : "释放刷新");
    }

    @Override
    public void startAnim() {
        setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        reset();
    }

    @Override
    public void reset() {
        setText("下拉刷新");
    }
}

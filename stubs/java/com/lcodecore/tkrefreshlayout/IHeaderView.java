// Stand-in for com.lcodecore:tkrefreshlayout (not served): the header that TwinklingRefreshLayout shows while refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** fraction = pulled distance / head height; 1 or more means releasing refreshes. */
    void onPullingDown(float fraction);

    /** Refreshing has started. */
    void startAnim();

    /** Refreshing has ended. */
    void onFinish();

    /** The pull was let go before it reached the threshold. */
    void reset();
}

// Stand-in for com.lcodecore:tkrefreshlayout (not served): the footer that TwinklingRefreshLayout shows while loading more.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** fraction = pulled distance / bottom height; 1 or more means releasing loads more. */
    void onPullingUp(float fraction);

    /** Loading more has started. */
    void startAnim();

    /** Loading more has ended. */
    void onFinish();

    /** The pull was let go before it reached the threshold. */
    void reset();
}

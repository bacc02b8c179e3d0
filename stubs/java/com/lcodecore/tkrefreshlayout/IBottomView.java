// Stand-in for com.lcodecore:tkrefreshlayout (not served): the footer that TwinklingRefreshLayout shows while loading more.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** fraction = pulled distance / bottomHeight; 1 or more means releasing loads more. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more has started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading more has ended. */
    void onFinish();

    /** The pull was let go before it reached the threshold. */
    void reset();
}

/*
 * Single-method callback fired to signal that progress was cancelled.
 */
package com.xw.vehicle.mgr.common.api;

public interface ProgressCancelListener {
    void onCancelProgress();
}

/*
 * Package-private constants that give two station-list row kinds distinct integer codes.
 */
package com.xw.changba.bus.ui.product;

/**
 * 站点列表的视图类型编号
 */

interface ViewTypes {
    int SHIFT = 0;
    int LEFT = 1;
}

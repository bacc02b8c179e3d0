/*
 * Turns amounts in fen, distances in metres and minute counts into display text. Every fen-based
 * price method divides by 100 through fenToYuan, which always gives two decimals; the prefixed
 * variants put the currency-sign string resource in front, with or without a space.
 */
package com.xw.vehicle.mgr.common.util;

import android.content.Context;

import com.xw.vehicle.mgr.common.R;

import java.text.DecimalFormat;

/**
 * 金额（分）、距离、时长的显示文本
 */
public class Units {

    /**
     * 1250 fen gives "12.50".
     */
    private static String fenToYuan(double fen) {
        // The "0.00" pattern always prints exactly two decimals and rounds anything finer, so 5
        // fen gives "0.05" and 1200 fen gives "12.00".
        return new DecimalFormat("0.00").format(fen / 100.0);
    }

    /**
     * 1250 fen gives "¥12.50".
     */
    public static CharSequence formatPriceFenToRmb(Context context, double fen) {
        return context.getString(R.string.common__price_rmb) + fenToYuan(fen);
    }

    /**
     * 1250 fen gives "12.50元".
     */
    public static CharSequence formatPriceFenToYuan(Context context, double fen) {
        return fenToYuan(fen) + "元";
    }

    /**
     * 1250 fen gives "¥ 12.50", the sign set apart from the amount.
     */
    public static CharSequence formatPriceFenToRmbInterval(Context context, double fen) {
        return context.getString(R.string.common__price_rmb) + " " + fenToYuan(fen);
    }

    /**
     * 12.5 yuan gives "¥12.50".
     */
    public static CharSequence wrapRmbPrice(Context context, double yuan) {
        // Unlike the methods above, this takes yuan and does no division by 100; it only fixes two
        // decimals and prefixes the sign.
        return context.getString(R.string.common__price_rmb) + new DecimalFormat("0.00").format(yuan);
    }

    /**
     * 12500 metres gives "12.5", 12000 gives "12".
     */
    public static String formatMeterToKM(double meters) {
        // "0.#" keeps at most one decimal and drops a zero one, so 12340 gives "12.3" and 800
        // gives "0.8".
        return new DecimalFormat("0.#").format(meters / 1000.0);
    }

    public static String formatElapsedTime(int minutes) {
        // Only the bare digits of the minute count are returned, with no unit.
        return String.valueOf(minutes);
    }
}

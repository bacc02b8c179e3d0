/*
 * Static helpers that set TextView text with fallbacks and build styled CharSequences with color
 * and image spans.
 */
package com.xw.vehicle.mgr.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Shows the parts joined, spans kept; if any part is missing the text is empty.
     */
    public static void setTextOrEmpty(TextView tv, CharSequence... parts) {
        for (CharSequence part : parts) {
            // A single null or empty part blanks the whole text, so no label is shown with its
            // value missing.
            if (TextUtils.isEmpty(part)) {
                tv.setText("");
                return;
            }
        }
        tv.setText(TextUtils.concat(parts));
    }

    public static void setTextOrDefault(TextView tv, String value, String defaultText) {
        // Null and "" both fall back to defaultText.
        tv.setText(TextUtils.isEmpty(value) ? defaultText : value);
    }

    public static CharSequence getColorCharSequence(String text, int color) {
        SpannableString ss = new SpannableString(text);
        // Colors the whole text. SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either edge
        // is not colored.
        ss.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Replaces the character at index with the drawable, sized sizePx × sizePx.
     */
    public static CharSequence getIconText(Context context, String text, int index, int drawableRes, int sizePx) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // The bounds set the drawn size. A drawable's bounds start at zero size, so without this
        // call the ImageSpan would draw nothing.
        drawable.setBounds(0, 0, sizePx, sizePx);
        // index must lie within the text, or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(new ImageSpan(drawable), index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}

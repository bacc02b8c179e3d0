/*
 * Small static helpers shared across the app: a short toast, dp-to-pixel conversion, the installed
 * version name and an MD5 hex digest.
 */
package com.xw.vehicle.mgr.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.xw.vehicle.mgr.common.api.rsa.BinaryHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtil {

    private AppUtil() {
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * MD5 of the UTF-8 bytes of text as 32 hex characters, upper case when isUpperCase is true.
     */
    public static String md5(boolean isUpperCase, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return BinaryHelper.BytesToHexString(digest, isUpperCase);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on every Java platform, so this is not
            // expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * A full-screen QR viewer. actionView builds the Intent carrying the string, and onCreate draws
 * the bitmap once. The save button writes that same bitmap to the media store rather than encoding
 * again.
 */
package com.xw.ext.qrcode.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Shows the QR code of a string full screen; the button saves the image to the gallery.
 */
public class QrCodeShowActivity extends Activity {
    private static final String EXTRA_QR_VALUE = "extra_qr_value";

    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent actionView(Context context, String qrValue) {
        return new Intent(context, QrCodeShowActivity.class).putExtra(EXTRA_QR_VALUE, qrValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_qrcode_show_activity);
        final Bitmap bitmap = GenerateQrCodeHelp.getInstance().generateQRImage(getIntent().getStringExtra(EXTRA_QR_VALUE));
        ((ImageView) findViewById(R.id.iv_image)).setImageBitmap(bitmap);
        findViewById(R.id.save_ticket_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // insertImage returns the new image's URI string, or null when the insert fails,
                // and that choice picks the toast text. The image title is the app name, with no
                // description.
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getString(R.string.app_name), null);
                Toast.makeText(QrCodeShowActivity.this, url != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

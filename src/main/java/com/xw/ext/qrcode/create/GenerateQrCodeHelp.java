/*
 * Encodes a string with ZXing's QRCodeWriter into a 500×500 bit matrix and copies it pixel by
 * pixel into an ARGB bitmap. One eager, stateless instance is shared.
 */
package com.xw.ext.qrcode.create;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a string as a black-on-white QR code image.
 */
public class GenerateQrCodeHelp {
    private static final int SIZE = 500;
    private static GenerateQrCodeHelp instance = new GenerateQrCodeHelp();

    public static GenerateQrCodeHelp getInstance() {
        return instance;
    }

    public Bitmap generateQRImage(String content) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
        } catch (WriterException e) {
            // The checked WriterException is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Pixels are stored row by row: x = 3, y = 2 lands at index 2 × 500 + 3 = 1003.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}

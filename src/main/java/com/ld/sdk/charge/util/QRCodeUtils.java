/*
 * Encodes a string as a QR code using ZXing's QRCodeWriter, producing a BitMatrix of the requested
 * pixel size. Each cell is copied into an ARGB bitmap as black or white. If a logo is given, it is
 * scaled and drawn centred on top. Blank input, a non-positive size or an encoding failure returns
 * null instead of throwing.
 */
package com.ld.sdk.charge.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code of a text (e.g. a pay URL) into a Bitmap, with an optional logo in the middle.
 */
public class QRCodeUtils {
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        // Whitespace-only content counts as blank. Both checks run before any encoding work is
        // done.
        if (content == null || content.trim().equals("") || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone around the code. The writer scales the
        // matrix to fill width by height.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // logo takes a fifth of the width, centred
            int size = width / 5;
            // The logo's width is width/5 and its height keeps the logo's aspect ratio. For
            // example, width 500 and a 200x100 logo give 100x50. Math.max keeps a zero-width logo
            // from dividing by zero.
            Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size * logo.getHeight() / Math.max(1, logo.getWidth()), true);
            new Canvas(bitmap).drawBitmap(scaled, (width - scaled.getWidth()) / 2f, (height - scaled.getHeight()) / 2f, null);
        }
        return bitmap;
    }
}

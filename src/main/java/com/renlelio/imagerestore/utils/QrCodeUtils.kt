/*
 * Renders text as a QR code bitmap through ZXing's QRCodeWriter.
 */
package com.renlelio.imagerestore.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtils {
    /**
     * The text as a black-on-white QR code of width x height pixels.
     */
    @JvmStatic
    fun createQrCode(text: String, width: Int, height: Int): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        // Pixel i sits at column i % width and row i / width; for example, width 200 and i 450
        // read cell (50, 2).
        val pixels = IntArray(width * height) {
            if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}

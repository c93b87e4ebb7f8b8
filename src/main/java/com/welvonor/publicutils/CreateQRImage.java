/*
 * Encodes text into a fixed 400 by 400 QR bit matrix with ZXing and copies it pixel by pixel into
 * a bitmap for the ImageView given at construction.
 */
package com.welvonor.publicutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the QR code of a text into an ImageView.
 */
public class CreateQRImage {
	private static final int QR_SIZE = 400;
	private ImageView imageView;

	public CreateQRImage(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * Encodes text (UTF-8) as a black-on-white QR code bitmap and shows it; empty text shows nothing.
	 */
	public void createQRImage(String text) {
		if (text == null || text.length() == 0) {
			// Null or empty text returns at once and leaves whatever the view already shows.
			return;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// The index is row-major: the pixel at x = 3, y = 2 lands at 2 * 400 + 3 =
					// 803.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// An encoding failure is only logged, and the view keeps its old image.
			e.printStackTrace();
		}
	}
}

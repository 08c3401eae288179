package com.test;

import android.graphics.Paint;

public class FontUtils {
	/** The width in pixels of the text at the size. */
	public static int getStringSize(String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return (int) (paint.measureText(text) + 0.5f);
	}
}

/*
 * Makes a round image from a bitmap. It crops the centred square and paints that square through a
 * circle onto a new bitmap of the same size.
 */
package com.sytera.d8.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片工具
 */
public class ImageTools {

	/** 裁成圆形 (取中间的正方形); null 返回 null */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The offsets centre the crop: a 300x200 bitmap gives size 200 and a square starting at x
		// 50, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader image is exactly the output size, so CLAMP never stretches anything. A circle
		// of radius size/2 at the centre leaves the four corners transparent in the new ARGB_8888
		// bitmap.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}

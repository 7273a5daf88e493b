/*
 * Loads the image at the path extra, downsampled for a 400-pixel square, then cuts out the centred
 * square and shows it. Save writes the square as a JPEG at quality 90 into the cache directory and
 * returns its path with RESULT_OK. Back or a failed write finishes without that result.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片: 取 path 图片中间的正方形, 缩小后保存, 返回保存的 path
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	private static final int SIZE = 400;// 裁剪结果的边长 (像素)

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		bitmap = createBitmap(getIntent().getStringExtra("path"), SIZE, SIZE);
		if (bitmap == null) {
			Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The square comes from the middle of the longer side. For a decoded 800x600 bitmap, side
		// is 600 and the crop starts at (100, 0).
		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			try {
				// The timestamp gives each save its own file in the cache directory.
				File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
			} catch (Exception e) {
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/** 读取图片文件, 缩小到不小于 width x height 的最小尺寸; 读不出时为 null */
	public static Bitmap createBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles sample while both halved sides stay at or above the target. For a 1600x1200 file
		// and a 400x400 target, sample 2 passes (800 and 600) and sample 4 fails on height 300, so
		// the file decodes at 800x600. An unreadable file reports a negative width, so sample
		// stays 1 and the decode returns null.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

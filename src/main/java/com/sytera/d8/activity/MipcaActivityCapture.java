/*
 * Opens the camera when the screen is created, shows its preview full-screen and passes every
 * preview frame to a QR decoder. The first frame that decodes ends the screen, returning the
 * decoded text in the "result" extra. A frame that does not decode is ignored until the next one
 * arrives. onDestroy undoes the onCreate setup in reverse order: the callback is cleared, the
 * preview stopped, then the camera released.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytera.d8.common.BaseActivity;

/**
 * 扫描二维码: 在相机的预览画面中识别二维码, 识别出的文字作为 result 返回
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback {

	/**
	 * Opened in onCreate and released in onDestroy, so the camera is held for the whole life of
	 * the screen.
	 */
	Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(preview.getHolder());
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Reads the whole preview rectangle, from offset 0,0 with no mirroring, as a luminance
			// plane. For example, a 640x480 preview is decoded as a 640 by 480 grey image.
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (Exception e) {
			// 这一帧里没有二维码, 等下一帧
		}
	}

	@Override
	protected void onDestroy() {
		// The callback is cleared first so that no frame is delivered to a camera that is about to
		// be released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		super.onDestroy();
	}
}

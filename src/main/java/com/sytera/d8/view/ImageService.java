/*
 * Fetches a remote image on a background thread and reports the result through a Handler, and
 * writes a Bitmap to a JPEG file. getImage returns at once; the result arrives later as a Message
 * whose what is R.id.http_ok with the decoded Bitmap in obj, or R.id.http_error with no object.
 */
package com.sytera.d8.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.sytera.d8.activity.R;
import com.sytera.d8.net.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageService {
	public static void getImage(final String userheadimage,final Handler handler) {
		new Thread(){
			public void run() {
				try {
					URL url = new URL(userheadimage);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("POST");
					Message msg = new Message();
					// A 200 response whose body does not decode as an image still reports
					// http_error, because decodeByteArray then returns null.
					if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
						InputStream inStream = conn.getInputStream();
						byte[] data = HttpUtil.readInputStream(inStream);
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if(bitmap == null) {
							msg.what = R.id.http_error;
						}else {
							msg.obj = bitmap;
							msg.what = R.id.http_ok;
						}
					}else {
						msg.what = R.id.http_error;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(R.id.http_error);
					e.printStackTrace();
				}					
				super.run();
			};
		}.start();
	}
	
	public static void saveBitmapToSDCard(Bitmap bmp,String path,String imgName) {
		File file = new File(path);  
        // mkdir creates only the last directory level. An existing file with the same name is
        // overwritten at quality 100, and errors are printed rather than passed to the caller.
        file.mkdir();  
        File files = new File(path,imgName);  
        OutputStream os = null;  
        try {  
            os = new FileOutputStream(files);  
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } finally {
            if (os != null) {
                try {  
                    os.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }
        }
	}
}

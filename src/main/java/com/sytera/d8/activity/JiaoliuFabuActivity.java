/*
 * Collects text and photos for a new community post, uploads any photos, then publishes and
 * returns the post to the caller. The chosen photos live in the static list Bimp.tempSelectBitmap,
 * which is cleared when the screen opens and after a successful post. Photos are picked in two
 * dialogs: chooseBucket groups MediaStore images by folder, then chooseImages adds the checked
 * files up to PublicWay.num and redraws the grid. Without photos sending calls D8Api.JLQfb
 * directly; otherwise the files are uploaded first and imgHandler passes the returned URLs to
 * JLQfb, whose reply fbHandler handles.
 */
package com.sytera.d8.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytera.d8.adapter.NoScrollGridAdapter;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.bean.ImageBucket;
import com.sytera.d8.bean.ImageItem;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.tools.MyImgTool;
import com.sytera.d8.utils.Bimp;
import com.sytera.d8.utils.PublicWay;
import com.sytera.d8.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发表交流圈动态: 文字和最多 PublicWay.num 张相册图片; 先上传图片再发表, 新动态作为 jlq 返回
 */
public class JiaoliuFabuActivity extends BaseActivity implements View.OnClickListener {

	private EditText content;
	private NoScrollGridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaoliu_fabu);
		// The list is static, so this drops picks left over from an earlier visit to this screen.
		Bimp.tempSelectBitmap.clear();
		content = (EditText) findViewById(R.id.content);
		gridview = (NoScrollGridView) findViewById(R.id.gridview);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.addimg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.addimg:
			// The limit is checked before the dialogs open; chooseImages checks it again for each
			// image.
			if (Bimp.tempSelectBitmap.size() >= PublicWay.num)
				Toast.makeText(this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
			else
				chooseBucket();
			break;
		case R.id.send:
			// A post needs text or at least one photo; whitespace-only text with no photo is
			// refused.
			if (content.getText().toString().trim().length() == 0 && Bimp.tempSelectBitmap.isEmpty()) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// The waiting dialog stays up through the upload and is hidden by imgHandler on
			// failure or by fbHandler. Without photos the third argument is false with an empty
			// URL list; imgHandler passes true with the uploaded URLs.
			showWaiting();
			// 有图片时先上传, 上传得到的地址随动态发表
			if (Bimp.tempSelectBitmap.isEmpty())
				D8Api.JLQfb(content.getText().toString().trim(), 0, false, "", new ArrayList<String>(), fbHandler);
			else
				D8Api.sendJiaoliuImgFabu(Bimp.getImgFile(), imgHandler);
			break;
		}
	}

	/** 相册: 图片按所在文件夹分组 */
	private List<ImageBucket> getBuckets() {
		// LinkedHashMap keeps folders in the order the cursor first meets them; e.g. rows from
		// folders a, b, a give bucket a with count 2, then bucket b with count 1.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			bucket.imageList.add(new ImageItem(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
			bucket.count++;
		}
		if (cursor != null)
			cursor.close();
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/** 先选相册 */
	private void chooseBucket() {
		final List<ImageBucket> buckets = getBuckets();
		if (buckets.isEmpty()) {
			Toast.makeText(this, R.string.info_picture_find_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// Entries read like "a (2)" and keep the order of buckets, so the clicked index maps
		// straight back to its bucket.
		String[] names = new String[buckets.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = buckets.get(i).bucketName + " (" + buckets.get(i).count + ")";
		new AlertDialog.Builder(this).setTitle("选择相册").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chooseImages(buckets.get(which));
			}
		}).show();
	}

	/** 再勾选相册中的图片, 加入已选的图片 */
	private void chooseImages(final ImageBucket bucket) {
		String[] names = new String[bucket.count];
		for (int i = 0; i < names.length; i++) {
			String path = bucket.imageList.get(i).getImagePath();
			names[i] = path.substring(path.lastIndexOf("/") + 1);
		}
		// Starts all false; the listener records each toggle here because the dialog reports
		// single changes, not the final selection.
		final boolean[] checked = new boolean[bucket.count];
		new AlertDialog.Builder(this).setTitle(bucket.bucketName)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Walks the checked images in list order and stops at the limit: with two
						// slots left and three checked, the first two are added and one toast
						// shows.
						for (int i = 0; i < checked.length; i++) {
							if (!checked[i])
								continue;
							if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
								Toast.makeText(JiaoliuFabuActivity.this, "最多选择" + PublicWay.num + "张图片",
										Toast.LENGTH_SHORT).show();
								break;
							}
							Bimp.tempSelectBitmap.add(bucket.imageList.get(i));
						}
						ArrayList<ImageBean> images = new ArrayList<ImageBean>();
						for (ImageItem item : Bimp.tempSelectBitmap)
							images.add(MyImgTool.imgFromStringToBean("file://" + item.getImagePath(), 1));
						gridview.setAdapter(new NoScrollGridAdapter(JiaoliuFabuActivity.this, images));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 图片上传: 成功后带着图片地址发表 */
	private Handler imgHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// On success msg.obj holds the uploaded image URLs; the text is read from the box
			// again at this point.
			if (msg.what == R.id.http_ok) {
				D8Api.JLQfb(content.getText().toString().trim(), 0, true, "", (ArrayList<String>) msg.obj, fbHandler);
			} else {
				hideWaiting();
				Toast.makeText(JiaoliuFabuActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 发表: 成功后返回新动态 */
	private Handler fbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				// Cleared only on success, so after an error the chosen photos stay for another
				// try.
				Bimp.tempSelectBitmap.clear();
				setResult(RESULT_OK, new Intent().putExtra("jlq", (JiaoliuEntity) msg.obj));
				finish();
				break;
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuFabuActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(JiaoliuFabuActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(JiaoliuFabuActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}

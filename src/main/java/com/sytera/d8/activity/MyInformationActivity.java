/*
 * Shows and edits the logged-in user's profile: nickname, code, gender, address, lifestyle,
 * signature and avatar. Most rows open other screens with startActivity, and onResume rereads the
 * login user each time this screen comes back to the front so changes made there appear. Gender is
 * changed in place through a dialog and a request answered on handler, which saves the user and
 * then either notifies the connected Bluetooth device or stores a change flag. The avatar is
 * replaced through a chain of results: pick from the gallery or take a photo, crop, then upload on
 * handlerpic, which stores the returned address and reloads the image.
 */
package com.sytera.d8.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.cache.FileCache;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.tools.ImageTools;
import com.sytera.d8.tools.MyImgTool;
import com.sytera.d8.view.DialogSex;
import com.sytera.d8.view.HeadImgDialog;
import com.easemob.chatuidemo.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyInformationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back, headimg;
	private ImageView ewcard;
	private TextView nickname, ID, sex, address, livestyle, mysign;
	private RelativeLayout nicknamer, ewcardr, sexr, addressr, livestyler,
			mysignr, headlay;
	/**
	 * Gender chosen in the dialog, held until the change request succeeds; handler copies it into
	 * the user only then.
	 */
	private int sexvalue;
	
	/**
	 * Request codes for the three avatar steps: gallery pick, camera shot, and the crop screen's
	 * reply.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private Dialog changHeadDialog;
	private Dialog sexDialog;
	public static final String IMAGE_PATH = "d8";
	/**
	 * This holds the camera file name between launching the capture and reading its result, where
	 * the full path is rebuilt from it. It is also kept in the saved state, since the process may be
	 * killed while the camera is in front.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * The camera's output folder is a fixed path under external storage, so it can be rebuilt the
	 * same way when the shot returns.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");

	private UserEntity user;

	/**
	 * Image list for the full-screen viewer; it holds one entry, the current avatar, and is
	 * rebuilt after each upload.
	 */
	private ArrayList<ImageBean> img = new ArrayList<ImageBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		// Restores the camera file name if the activity was recreated while the camera was open;
		// without it the camera result would point at an empty name.
		if (savedInstanceState != null)
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", "");

		user = D8Application.getInstance().getLoginUser();
		
		// Built from the avatar known at creation; a later upload replaces this entry in
		// handlerpic.
		img.add(MyImgTool.imgFromStringToBean(user.getAvatar(), 1));

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		headimg = (ImageView) findViewById(R.id.headimg);
		ewcard = (ImageView) findViewById(R.id.ewcard);
		nickname = (TextView) findViewById(R.id.nickname);
		ID = (TextView) findViewById(R.id.ID);
		sex = (TextView) findViewById(R.id.sex);
		address = (TextView) findViewById(R.id.address);
		livestyle = (TextView) findViewById(R.id.livestyle);
		mysign = (TextView) findViewById(R.id.mysign);

		nicknamer = (RelativeLayout) findViewById(R.id.nicknamer);
		ewcardr = (RelativeLayout) findViewById(R.id.ewcardr);
		sexr = (RelativeLayout) findViewById(R.id.sexr);
		addressr = (RelativeLayout) findViewById(R.id.addressr);
		livestyler = (RelativeLayout) findViewById(R.id.livestyler);
		mysignr = (RelativeLayout) findViewById(R.id.mysignr);
		headlay = (RelativeLayout) findViewById(R.id.headlay);

		headimg.setOnClickListener(this);

		nicknamer.setOnClickListener(this);
		ewcardr.setOnClickListener(this);
		sexr.setOnClickListener(this);
		addressr.setOnClickListener(this);
		livestyler.setOnClickListener(this);
		mysignr.setOnClickListener(this);
		headlay.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	@Override
	protected void onResume() {
		// 更新头像
		user = D8Application.getInstance().getLoginUser();
		// The user is reread here because the edit screens opened from this one change the login
		// user rather than return a result.
		nickname.setText(user.getNickname() + "");
		// Any gender value other than 1, including 0, is shown as female.
		if (user.getGender() == 1) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		ID.setText(user.getCode());
		// The country is shown only when both province and city are empty strings; otherwise the
		// two are joined with a space, even if one of them is empty.
		if (user.getProvincename().equals("") && user.getCityname().equals("")) {
			
			address.setText(user.getCountryname());
		} else {
			address.setText(user.getProvincename() + " " + user.getCityname());
		}
		livestyle.setText(user.getLifestylename());
		mysign.setText(user.getSign());

		UserUtils.setUserAvatarHasUrl(this,user.getAvatar(),headimg);
		
		super.onResume();
	}
	
	
	protected void imageBrower(int position, ArrayList<ImageBean> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.headimg:
			imageBrower(0, img);
			break;
		case R.id.nicknamer:
			Intent intent = new Intent(this, ChangeNicknameActivity.class);
			startActivity(intent);
			break;
		case R.id.headlay:
			// Kept in a field because clicks on the dialog's own buttons are handled further down
			// in this method, which dismisses it there.
			changHeadDialog = HeadImgDialog.showDialog(this, this);
			changHeadDialog.show();
			break;
		case R.id.ewcardr:
			intent = new Intent(this, MyTwoCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.sexr:
			sexDialog = DialogSex.showDialog(this, this);
			sexDialog.show();
			break;
		case R.id.addressr:
			intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.livestyler:
			intent = new Intent(this, LifestyleActivity.class);
			startActivity(intent);
			break;
		case R.id.mysignr:
			intent = new Intent(this, ChangeSignActivity.class);
			startActivity(intent);
			break;
		// These ids are not bound in onCreate; they belong to the dialogs created above, which are
		// given this activity as an argument. Each case dismisses a dialog that must already have
		// been shown.
		case R.id.man:
			Map<String, Object> paramMap = new HashMap<>();
			paramMap.put("usercode", user.getCode());
			paramMap.put("gender", 1);
			// Remembered so the success reply applies the same value; the request carries the user
			// code with 1 for male or 0 for female.
			sexvalue = 1;
			sexDialog.dismiss();
			D8Api.changeUserInfo(paramMap, handler);
			break;
		case R.id.wman:
			Map<String, Object> paramMap1 = new HashMap<>();
			paramMap1.put("usercode", user.getCode());
			paramMap1.put("gender", 0);
			sexvalue = 0;
			sexDialog.dismiss();
			D8Api.changeUserInfo(paramMap1, handler);
			break;

		// A failure to start the picker is swallowed, so if no app can pick images the tap only
		// closes the dialog.
		case R.id.info_gl_choose_img: // 从账户中选择照片
			changHeadDialog.dismiss();
			try {
				intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");// 设置类型为图片类型
				startActivityForResult(intent, FLAG_CHOOSE_IMG);
			} catch (Exception e) {
			}
			break;

		case R.id.info_gl_choose_phone: // 用手机拍照
			changHeadDialog.dismiss();
			// If external storage is not mounted, the camera is not launched and the tap only
			// closes the dialog.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					localTempImageFileName = "";
					// The file name is the current time in milliseconds plus .jpg; for example, a
					// time of 123 gives 123.jpg, so each shot gets its own file.
					localTempImageFileName = String.valueOf((new Date())
							.getTime());
					localTempImageFileName += ".jpg";
					File filePath = FILE_PIC_SCREENSHOT;
					// The folder is created first because the camera app writes straight to the
					// file given in EXTRA_OUTPUT.
					if (!filePath.exists()) {
						filePath.mkdirs();
					}
					intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(filePath, localTempImageFileName);
					Uri u = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从所有图片中选择
			case FLAG_CHOOSE_IMG:
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved through the content resolver to a file
					// path; a URI without one already holds the path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(
								uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// 返回 没找到选择图片 (无此行或无路径列)
						if (null == cursor || !cursor.moveToFirst()
								|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null)
								cursor.close();
							System.out.println("图片加载失败");
							Toast.makeText(this, R.string.info_picture_find_fail,
									Toast.LENGTH_SHORT).show();
							// This return also skips the super call at the end of the method.
							return;
						}
						// 光标已在开头 获取图片路径
						String pathImg = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Intent pic = new Intent(MyInformationActivity.this,
								CropImageActivity.class);
						pic.putExtra("path", pathImg);
						startActivityForResult(pic, FLAG_MODIFY_FINISH);
					} else {
						Intent pic = new Intent(MyInformationActivity.this,
								CropImageActivity.class);
						pic.putExtra("path", uri.getPath());
						startActivityForResult(pic, FLAG_MODIFY_FINISH);
					}
				}
				break;
			// 拍摄图片
			case FLAG_CHOOSE_PHONE:
				// The camera may return no data, so the path is rebuilt from the stored file name,
				// which is why that name is kept across recreation.
				File f = new File(FILE_PIC_SCREENSHOT,
						localTempImageFileName);
				Intent pic = new Intent(MyInformationActivity.this,
						CropImageActivity.class);
				pic.putExtra("path", f.getAbsolutePath());// 图片路径
				startActivityForResult(pic, FLAG_MODIFY_FINISH);
				break;
			case FLAG_MODIFY_FINISH:
				// The crop screen returns the cropped file's path; it is shown at once as a round
				// bitmap, before the upload finishes.
				if (data != null) {
					String path = data.getStringExtra("path");
					Bitmap b = BitmapFactory.decodeFile(path);
					headimg.setImageBitmap(ImageTools.toRoundBitmap(b));
					showWaiting();

					// The upload result goes to handlerpic, which hides the waiting indicator
					// shown just above.
					D8Api.saveImg(Contants.CHANGEUSERHEAD, new File(path),
							handlerpic);
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	Handler handlerpic = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:

				Toast.makeText(MyInformationActivity.this, "图片上传失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:

				// For a timeout the reply's obj is taken as the message text.
				Toast.makeText(MyInformationActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:

				// On success obj is the new avatar address; the user, the viewer list and the
				// cache are updated to match it before the user is stored.
				String newLogo = (String) msg.obj;
				user.setAvatar(newLogo);

				img.clear();
				img.add(MyImgTool.imgFromStringToBean(newLogo, 1));

				FileCache file = new FileCache(MyInformationActivity.this);
				// Removes the cached file named by the user's qrcode value.
				file.deleteFile(user.getQrcode());// 再删除
				
				UserService.updateUserEntity(user);
				Toast.makeText(MyInformationActivity.this, "头像上传成功！",
						Toast.LENGTH_SHORT).show();
				UserUtils.setUserAvatarHasUrl(MyInformationActivity.this,user.getAvatar(), headimg);
				break;
			}
			super.handleMessage(msg);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
				// Gender is applied only after the server accepts it, and the label changes only
				// when the local save succeeds.
				user.setGender(sexvalue);

				if (UserService.saveUser(user)) {

					if (sexvalue == 1) {
						sex.setText("男");
						
					} else {
						sex.setText("女");
						
					}

				}

				// With a connected device the change is announced at once with msgid 2; otherwise
				// the user is stored with isChange set to 1 instead.
				if (MainActivity.mConnected == true) {
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("msgid", 2);
					MainActivity.mBluetoothLeService.writeLlsAlertLevel(param);
				} else {
					user.setIsChange(1);
					UserService.updateUserEntity(user);
				}

				break;
			case R.id.http_ok_error:

				Toast.makeText(MyInformationActivity.this, "修改信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:

				Toast.makeText(MyInformationActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(MyInformationActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};
}

package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.adapter.ConnectAdapter;
import com.sytera.d8.bean.PhoneConnectBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.tools.StringHelper;

import java.util.HashMap;
import java.util.LinkedList;

public class PhoneConnectFriendsActivity extends BaseActivity {

	// 联系人的显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;

	// 手机联系人
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
	private LinkedList<PhoneConnectBean> phones;
	private LinkedList<String> nameList, phoneList;
	private HashMap<String, String> phonemap;
	private ListView listview;
	private ConnectAdapter adapter;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				phones = (LinkedList<PhoneConnectBean>) msg.obj;
				adapter = new ConnectAdapter(PhoneConnectFriendsActivity.this,
						phones, phonemap,phoneList);
				listview.setAdapter(adapter);
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(PhoneConnectFriendsActivity.this, "获取信息失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_ok_error:
				hideWaiting();
				Toast.makeText(PhoneConnectFriendsActivity.this, "获取信息失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(PhoneConnectFriendsActivity.this, "网络连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_connect_friends);
		nameList = new LinkedList<String>();
		phoneList = new LinkedList<String>();
		phonemap = new HashMap<String, String>();
		PackageManager pkgManager = getPackageManager();

		// 读取联系人权限
		boolean readContactsPermission = pkgManager.checkPermission(
				"android.permission.READ_CONTACTS", "com.sytera.d8.activity") == PackageManager.PERMISSION_GRANTED;
		if (readContactsPermission) {
			showWaiting();
			new Thread() {
				public void run() {
					getPhoneContacts();
					if (isCanUseSim()) {
						getSIMContacts();
					}
					D8Api.getPhoneConnect(nameList, phoneList, handler);
					super.run();
				};
			}.start();
		} else {
			Toast.makeText(this, "您已禁止访问讯录的权限", Toast.LENGTH_SHORT).show();
		}
		listview = (ListView)findViewById(R.id.list);
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	@SuppressLint("NewApi")
	private void getPhoneContacts() {
		ContentResolver resolver = this.getContentResolver();
		if (resolver == null)
			return;

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null)

			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				if (StringHelper.checkPhoneNumber(phoneNumber.replace(" ", "")
						.replace("+86", ""))) {

					if (contactName != null && contactName.length() > 0) {
						nameList.add(contactName);
					} else {
						nameList.add(" ");
					}
					phoneList.add(phoneNumber.replace(" ", "").replace("+86",
							""));
					phonemap.put(phoneNumber.replace(" ", "").replace("+86", ""), contactName);
				}
			}

		if (phoneCursor != null) {
			phoneCursor.close();
		}
	}

	private void getSIMContacts() {
		ContentResolver resolver = this.getContentResolver();
		if (resolver == null)
			return;

		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
				null);
		if (phoneCursor != null)
			// 获取 SIM 卡联系人
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				if (StringHelper.checkPhoneNumber(phoneNumber.replace(" ", "")
						.replace("+86", ""))) {
					if (contactName != null && contactName.length() > 0) {
						nameList.add(contactName);
					} else {
						nameList.add(" ");
					}
					phoneList.add(phoneNumber.replace(" ", "").replace("+86",
							""));
					phonemap.put(phoneNumber.replace(" ", "").replace("+86", ""), contactName);
				}
			}

		if (phoneCursor != null) {
			phoneCursor.close();
		}
	}

	/**
	 * 判断是否有SIM卡 为true时是可以使用sim如果是false时代表没有sim卡
	 */
	public boolean isCanUseSim() {
		boolean flag = false;
		try {
			TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 返回上一层
	public void back(View view) {
		finish();
	}
}

/*
 * Lets the user pick a country, either for their current location (type 1) or, for other type
 * values, their home country. Any country other than 中国 is sent at once through
 * D8Api.changeUserInfo, and on success handler writes it into the logged-in user and saves it
 * locally. 中国 instead opens ProvinceActivity with the code, name and type.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.AddressCountryAdapter;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.CountryEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.AddressService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CountryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView back;
	private ListView list;
	/**
	 * Read from the "type" extra; 1 and 2 choose which user fields handler changes, and 1 versus
	 * any other value picks the request key.
	 */
	private int type = 0;
	/**
	 * Kept as a string for the request map and parsed back to int in handler.
	 */
	private String countrycode;
	private String countryname;
	private ArrayList<CountryEntity> countrylist;
	private AddressCountryAdapter adapter;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		// Paired with Constant.exitClose in handler after a successful save.
		Constant.addClose(this);
		user = D8Application.getInstance().getLoginUser();
		type = getIntent().getExtras().getInt("type");
		back = (ImageView) findViewById(R.id.back);
		list = (ListView) findViewById(R.id.list);
		back.setOnClickListener(this);
		// The adapter and onItemClick share this list, so a click position indexes both the same
		// way.
		countrylist = AddressService.getCountry();
		adapter = new AddressCountryAdapter(this, countrylist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

	/**
	 * 联网代码
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached only after the server accepted the change, so the local user changes only
			// then.
			case R.id.http_ok:
				switch (type) {
				case 1:
					// Province and city are cleared because they belonged to the earlier country.
					user.setCountrycode(Integer.parseInt(countrycode));
					user.setCountryname(countryname);
					user.setCitycode(0);
					user.setCityname("");
					user.setProvincecode(0);
					user.setProvincename("");
					break;

				case 2:
					user.setHomecountrycode(Integer.parseInt(countrycode));
					user.setHomecountry(countryname);
					user.setHomecity("");
					user.setHomecitycode(0);
					user.setHomeprovince("");
					user.setHomeprovincecode(0);
					break;
				}
				// The picker (this screen and the province list under it) stays open when saving
				// fails.
				if (UserService.saveUser(user)) {
					Constant.exitClose();
				}

				break;
			case R.id.http_ok_error:
				Toast.makeText(CountryActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(CountryActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(CountryActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		countrycode = countrylist.get(position).getid() + "";
		countryname = countrylist.get(position).getname();
		// 只有中国有省份和城市; 别的国家只存国家
		if (!"中国".equals(countryname)) {
			// The key sent depends on type: 1 sends "country", any other value sends
			// "homecountry".
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", user.getCode());
			paramMap.put(type == 1 ? "country" : "homecountry", countrycode);
			D8Api.changeUserInfo(paramMap, handler);
			return;
		}
		// Nothing is saved here; ProvinceActivity gets code, name and type to continue the choice.
		Intent intent = new Intent(CountryActivity.this, ProvinceActivity.class);
		intent.putExtra("countrycode", countrylist.get(position).getid() + "");
		intent.putExtra("countryname", countrylist.get(position).getname());
		intent.putExtra("type", type);
		startActivity(intent);

	}

}

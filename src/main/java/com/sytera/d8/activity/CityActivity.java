/*
 * Last step of address selection: lists the cities of the province passed in the intent and saves
 * the chosen one to the user profile. onCreate reads the province and country codes and names from
 * the intent and loads the cities from AddressService. A tap records the city name and code,
 * builds a request for either the residence fields (type 1) or the home fields (type 2), and calls
 * D8Api.changeUserInfo. On success the handler copies all six values into the login UserEntity,
 * saves it and calls Constant.exitClose, which covers this activity through Constant.addClose.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.adapter.AddressCityAdapter;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.CityEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.AddressService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView back;

	private ListView list;

	private AddressCityAdapter adapter;

	private ArrayList<CityEntity> citylist;

	/**
	 * Defaults to 0 when the extra is missing; then the request carries no fields and the success
	 * handler changes nothing before saving.
	 */
	private int type; // 1住址/2户籍

	private String procode;

	private String countrycode;

	private String provincename;

	private String countryname;

	/**
	 * Set in onItemClick and read in the handler, so they hold the last tapped row when the reply
	 * arrives.
	 */
	private String cityname, citycode;

	private UserEntity user;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_timeout:
			case R.id.http_exception:
			case R.id.http_ok_error:
				Toast.makeText(CityActivity.this, "设置失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_ok:
				switch (type) {
				case 1:
					// Codes arrive as strings from the intent and the city list and are stored on
					// the user as ints.
					user.setCitycode(Integer.parseInt(citycode));
					user.setCityname(cityname);
					user.setProvincecode(Integer.parseInt(procode));
					user.setProvincename(provincename);
					user.setCountrycode(Integer.parseInt(countrycode));
					user.setCountryname(countryname);
					break;
				case 2:
					user.setHomecitycode(Integer.parseInt(citycode));
					user.setHomecity(cityname);
					user.setHomeprovincecode(Integer.parseInt(procode));
					user.setHomeprovince(provincename);
					user.setHomecountrycode(Integer.parseInt(countrycode));
					user.setHomecountry(countryname);
					break;
				default:
					break;
				}
				// exitClose runs only when the save succeeds; otherwise this screen stays open.
				if (UserService.saveUser(user)) {
					Constant.exitClose();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// Registers this activity so the exitClose call in the handler closes it together with
		// other activities registered the same way.
		Constant.addClose(this);
		back = (ImageView) this.findViewById(R.id.back);
		list = (ListView) this.findViewById(R.id.list);
		user = D8Application.getInstance().getLoginUser();
		type = getIntent().getIntExtra("type", 0);

		back.setOnClickListener(this);
		procode = getIntent().getStringExtra("provincecode");
		countrycode = getIntent().getStringExtra("countrycode");
		provincename = getIntent().getStringExtra("provincename");
		countryname = getIntent().getStringExtra("countryname");
		// procode selects the province whose cities are listed; the list order fixes the positions
		// used in onItemClick.
		citylist = AddressService.getCityList(procode);
		adapter = new AddressCityAdapter(this, citylist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		cityname = citylist.get(position).getfullname();
		citycode = citylist.get(position).getCode();
		Map<String, Object> paramMap1 = new HashMap<String, Object>();
		switch (type) {
		case 1:
			paramMap1.put("usercode", user.getCode());
			paramMap1.put("country", countrycode);
			paramMap1.put("province", procode);
			// The request sends the row's id while the handler stores its code; these are separate
			// CityEntity fields.
			paramMap1.put("city", citylist.get(position).getid());
			break;
		case 2:
			paramMap1.put("usercode", user.getCode());
			paramMap1.put("homecountry", countrycode);
			paramMap1.put("homeprovince", procode);
			paramMap1.put("homecity", citylist.get(position).getid());
			break;
		default:
			break;
		}
		// The dialog is closed by hideWaiting at the top of the handler, whatever the result.
		showWaiting();
		D8Api.changeUserInfo(paramMap1, handler);
	}

}

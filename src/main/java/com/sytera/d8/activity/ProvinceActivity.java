/*
 * Lets the user pick a province and passes that choice to CityActivity, together with the country
 * and the type extra. The country comes from the launching intent; if the intent has none, the
 * first entry of AddressService.getCountry() is used. The title-bar button shows the country name
 * and opens CountryActivity to change it.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.entity.CountryEntity;
import com.sytera.d8.entity.ProvinceEntity;
import com.sytera.d8.service.AddressService;

import java.util.ArrayList;

/**
 * 选择省份 (type 1 所在地, 2 家乡), 选中后到 CityActivity 选城市; 国家由 CountryActivity 选, 没选时为第一个国家
 */
public class ProvinceActivity extends BaseActivity {

	/**
	 * Runs parallel to the names shown in the list: row n is provinces.get(n). getProvinceList and
	 * getProname must therefore return provinces in the same order.
	 */
	private ArrayList<ProvinceEntity> provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Constant.addClose(this);
		// Defaults to 0 when the extra is absent, and is forwarded unchanged to both
		// CountryActivity and CityActivity.
		final int type = getIntent().getIntExtra("type", 0);
		String countrycode = getIntent().getStringExtra("countrycode");
		String countryname = getIntent().getStringExtra("countryname");
		// The fallback is triggered only by a missing country code. The name is then taken from
		// the same entity, so the code and name always belong to the same country.
		if (countrycode == null) {
			CountryEntity country = AddressService.getCountry().get(0);
			// Appending "" turns the numeric id into the string form that the countrycode extra
			// carries.
			countrycode = country.getid() + "";
			countryname = country.getname();
		}
		// Final copies, so the anonymous click listener below can capture them.
		final String code = countrycode, name = countryname;
		((TextView) findViewById(R.id.title)).setText("选择省份");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView country = (TextView) findViewById(R.id.add);
		country.setText(countryname);
		country.setVisibility(View.VISIBLE);
		country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the type is passed on; the country itself is chosen on that screen.
				startActivity(new Intent(ProvinceActivity.this, CountryActivity.class).putExtra("type", type));
			}
		});
		provinces = AddressService.getProvinceList();
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, AddressService.getProname()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
				intent.putExtra("type", type);
				// The code and the short name are read from the same list entry as the tapped row,
				// so they describe the same province.
				intent.putExtra("provincecode", provinces.get(position).getCode());
				intent.putExtra("provincename", provinces.get(position).getshortname());
				intent.putExtra("countrycode", code);
				intent.putExtra("countryname", name);
				startActivity(intent);
			}
		});
	}
}

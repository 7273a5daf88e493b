/*
 * Lists CityEntity items in the stock one-line layout. Each row's text is set to the city's full
 * name rather than the entity's toString.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytera.d8.entity.CityEntity;

import java.util.List;

/**
 * 城市列表: 每行显示全名
 */
public class AddressCityAdapter extends ArrayAdapter<CityEntity> {

	public AddressCityAdapter(Context ctx, List<CityEntity> citys) {
		super(ctx, android.R.layout.simple_list_item_1, citys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the simple_list_item_1 TextView; only its text is
		// replaced here.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getfullname());
		return view;
	}
}

/*
 * Lists CountryEntity items in the stock one-line layout. Each row's text is set to the country's
 * name rather than the entity's toString.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytera.d8.entity.CountryEntity;

import java.util.List;

/**
 * 国家列表: 每行显示名称
 */
public class AddressCountryAdapter extends ArrayAdapter<CountryEntity> {

	public AddressCountryAdapter(Context ctx, List<CountryEntity> countrys) {
		super(ctx, android.R.layout.simple_list_item_1, countrys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or recycles the one-line TextView; only its text is replaced
		// here.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getname());
		return view;
	}
}

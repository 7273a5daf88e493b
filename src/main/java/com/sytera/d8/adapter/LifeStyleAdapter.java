/*
 * Lists LifeStyleBean items in the stock one-line layout. Each row's text comes from the bean's
 * toString, which returns its name.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sytera.d8.bean.LifeStyleBean;

import java.util.List;

/**
 * 生活习性列表: 每行显示名称
 */
public class LifeStyleAdapter extends ArrayAdapter<LifeStyleBean> {

	public LifeStyleAdapter(Context ctx, List<LifeStyleBean> lifeStyles) {
		super(ctx, android.R.layout.simple_list_item_1, lifeStyles);
	}
}

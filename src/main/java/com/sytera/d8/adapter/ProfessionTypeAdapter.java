/*
 * Shows the professions of one category in profession_item rows, hiding the divider under the last
 * row. datalist is public, so the caller can replace it.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytera.d8.activity.R;
import com.sytera.d8.entity.ProfessionEntity;

import java.util.List;

/**
 * 职业列表 (右栏): 一类职业中的各个职业; 换类时调用方替换 datalist 再 notifyDataSetChanged
 */
public class ProfessionTypeAdapter extends BaseAdapter {
	public List<ProfessionEntity> datalist;
	private Context ctx;

	public ProfessionTypeAdapter(Context ctx, List<ProfessionEntity> datalist) {
		this.datalist = datalist;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		// datalist must not be null; an empty list simply gives no rows.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(ctx).inflate(R.layout.profession_item, null);
		((TextView) view.findViewById(R.id.name)).setText(datalist.get(position).getname());
		// With 4 professions, rows 0 to 2 show the divider and row 3 hides it. Visibility is set
		// in both directions because rows are recycled.
		view.findViewById(R.id.line).setVisibility(position == datalist.size() - 1 ? View.GONE : View.VISIBLE);
		return view;
	}
}

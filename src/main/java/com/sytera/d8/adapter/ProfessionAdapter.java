/*
 * Shows a list of profession names with one chosen row. selectItem is a public index that starts
 * at 0 and picks the row drawn with the it icon and black text; every other row gets it_s and
 * gray. A caller who changes selectItem must refresh the list for it to redraw. Row views are
 * reused through a ViewHolder kept in each view's tag.
 */
package com.sytera.d8.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytera.d8.activity.R;
import com.sytera.d8.entity.ProfessionEntity;

import java.util.List;

public class ProfessionAdapter extends BaseAdapter {
	private List<ProfessionEntity> datalist;
	private Context ctx;
	public int selectItem;

	public ProfessionAdapter(Context ctx, List<ProfessionEntity> datalist) {
		this.datalist = datalist;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		// datalist must not be null. It is kept by reference, so the caller's later changes show
		// after a refresh.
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

	/**
	 * setCompoundDrawablesRelativeWithIntrinsicBounds needs API 17, which is what the NewApi
	 * suppression covers.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(
					R.layout.profession_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.line=view.findViewById(R.id.line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(datalist.get(position).getname());
		// Only the last row hides its divider, and the else branch restores it on a recycled row.
		// For example, with 5 items only position 4 has no divider.
		if((datalist.size()-1)==position){
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		if (selectItem == position) {
			viewHolder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources()
					.getDrawable(R.drawable.it), null);
			viewHolder.name.setTextColor(ctx.getResources().getColor(
					R.color.txt_black));
		} else {
			viewHolder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources()
					.getDrawable(R.drawable.it_s), null);
			viewHolder.name.setTextColor(ctx.getResources().getColor(
					R.color.gray));
		}

		return view;
	}

	static class ViewHolder {
		TextView name;
		View line;
	}

}

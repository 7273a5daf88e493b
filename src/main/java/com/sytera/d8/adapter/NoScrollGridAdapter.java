/*
 * Shows each ImageBean's URL as a centre-cropped thumbnail in a grid. Images are loaded through
 * ImageLoader, and recycled ImageViews are reused. A null list counts as empty.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytera.d8.bean.ImageBean;

import java.util.ArrayList;

/**
 * 图片九宫格: 每张图片一个缩略图
 */
public class NoScrollGridAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<ImageBean> imageUrls;

	public NoScrollGridAdapter(Context ctx, ArrayList<ImageBean> imageUrls) {
		this.ctx = ctx;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so getItem and getView are never asked for a position.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// Only newly created views get layout params: full cell width and a height of 200 pixels.
		if (image == null) {
			image = new ImageView(ctx);
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Also runs for recycled views, so the loader replaces the image left from the previous
		// cell.
		ImageLoader.getInstance().displayImage(imageUrls.get(position).getImgUrl(), image);
		return image;
	}
}

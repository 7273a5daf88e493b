/*
 * Feeds a looping carousel from a list of MovePicBean. It reports Integer.MAX_VALUE items so the
 * view can keep scrolling, and maps each position back to a real picture by remainder. Each row is
 * a new centre-cropped ImageView, and clicking it opens ShequDetailsActivity for that picture's
 * topic.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytera.d8.activity.ShequDetailsActivity;
import com.sytera.d8.bean.MovePicBean;

import java.util.List;

/**
 * 轮播图片: 无限循环 (位置除以张数的余数为第几张), 点击打开图片所属的话题
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<MovePicBean> moves;

	public ImageAdapter(Context ctx, List<MovePicBean> moves) {
		this.mContext = ctx;
		this.moves = moves;
	}

	@Override
	public int getCount() {
		// The count is effectively unbounded; the real number of pictures matters only in getItem.
		return Integer.MAX_VALUE;
	}

	@Override
	public MovePicBean getItem(int position) {
		// Wraps the position round the list: with 3 pictures, position 7 gives 7 % 3 = 1, the
		// second picture. moves must hold at least one picture for the remainder to be defined.
		return moves.get(position % moves.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MovePicBean move = getItem(position);
		// convertView is not used, so every call builds a new view and a new listener.
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(move.getImage(), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShequDetailsActivity.class);
				// move is final, so each listener captures its own row's picture.
				intent.putExtra("code", move.getTopiccode());
				mContext.startActivity(intent);
			}
		});
		return image;
	}
}

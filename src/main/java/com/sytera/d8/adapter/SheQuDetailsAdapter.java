/*
 * Binds a topic's comments to shequ_pinglun_list rows, each showing avatar, nickname, text, floor
 * as "N楼" and time. A row adds an image when tpimage is non-empty and a quoted block when the
 * comment answers another floor. Tapping a row's reply button points the shared EditText at that
 * comment by setting its hint. It also stores the comment's floor in the static floor field and
 * forces the soft keyboard open; getFloor hands that floor back to callers.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytera.d8.activity.ImagePagerActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.bean.TopicPLBean;
import com.easemob.chatuidemo.utils.UserUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SheQuDetailsAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<TopicPLBean> items;
	private EditText content;
	/**
	 * Static, so one value is shared by every instance and lasts beyond any one adapter. It starts
	 * at -1, and within this class only setFloor changes it.
	 */
	private static int floor = -1;
	DisplayImageOptions options;

	public int getFloor() {
		return floor;
	}

	/**
	 * Writes through the class name because floor is static, so setting it here changes getFloor
	 * for every instance.
	 */
	public void setFloor(int floor) {
		SheQuDetailsAdapter.floor = floor;
	}

	/**
	 * comments is the comment list. It is kept by reference, so adding or clearing also changes
	 * the caller's list.
	 */
	public SheQuDetailsAdapter(Context mContext,
			ArrayList<TopicPLBean> comments, EditText content) {
		super();
		this.mContext = mContext;
		this.items = comments;
		this.content = content;
		// Images are cached in memory and on disk and decoded as RGB_565. That uses 2 bytes per
		// pixel instead of 4 for ARGB_8888, halving each bitmap's memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addEntity(List<TopicPLBean> jlelist) {
		items.addAll(jlelist);
		notifyDataSetChanged();
	}

	public void addEntity(TopicPLBean entity) {
		items.add(entity);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public TopicPLBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a ViewHolder tag. Recycled rows
		// reuse it, so each shown field is set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.shequ_pinglun_list,
					null);
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.imgs = (ImageView) convertView.findViewById(R.id.imgs);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.site = (TextView) convertView.findViewById(R.id.site);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);
			holder.relas = (RelativeLayout) convertView
					.findViewById(R.id.relas);
			holder.nicknames = (TextView) convertView
					.findViewById(R.id.nicknames);
			holder.tv_contents = (TextView) convertView
					.findViewById(R.id.tv_contents);
			holder.sites = (TextView) convertView.findViewById(R.id.sites);
			holder.times = (TextView) convertView.findViewById(R.id.times);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final TopicPLBean itemEntity = items.get(position);
		UserUtils.setUserAvatarHasUrl(mContext, itemEntity.getAvatar(),
				holder.iv_avatar);
		holder.nickname.setText(itemEntity.getNickname());
		holder.tv_content.setText(itemEntity.getContent());
		holder.site.setText(itemEntity.getFloor() + "楼");
		holder.time.setText(itemEntity.getTime_interval());
		// A null or empty tpimage hides the image. Otherwise ImageLoader loads it with the cached
		// options, and a tap opens it.
		if (itemEntity.getTpimage() != null
				&& itemEntity.getTpimage().length() > 0) {
			ImageLoader.getInstance().displayImage(itemEntity.getTpimage(),
					holder.img, options);
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Wraps the single image in a one-item list with image type 1 and opens the
					// viewer at index 0.
					final ArrayList<ImageBean> urls2 = new ArrayList<ImageBean>();
					ImageBean img = new ImageBean();
					img.setImgType(1);
					img.setImgUrl(itemEntity.getTpimage());
					urls2.add(img);
					imageBrower(0, urls2);
				}
			});
		} else {
			holder.img.setVisibility(View.GONE);
		}
		holder.pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hint names the author being answered; for example, nickname X gives 回复:X.
				// floor records which floor the reply goes to and keeps that value until the next
				// reply tap or setFloor call.
				content.setHint("回复:" + itemEntity.getNickname());
				setFloor(itemEntity.getFloor());
				showKeyboard();
			}
		});
		// A topfloor above 0 marks a reply to an earlier floor and is shown as a quoted block; 0
		// or less hides it. For example, topfloor 3 shows the quoted nickname, text and 3楼.
		if (itemEntity.getTopfloor() > 0) {
			holder.relas.setVisibility(View.VISIBLE);
			holder.nicknames.setText(itemEntity.getTopnickname());
			holder.tv_contents.setText(itemEntity.getTopcontent());
			holder.sites.setText(itemEntity.getTopfloor() + "楼");
		} else {
			holder.relas.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Asks the InputMethodManager to show the keyboard for the shared content field.
	 */
	private void showKeyboard() {
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		manager.showSoftInput(content, InputMethodManager.SHOW_FORCED);
	}

	/** 打开图片查看器 */
	protected void imageBrower(int position, ArrayList<ImageBean> urls2) {
		// Passes the image list under image_urls and the start index under image_index to
		// ImagePagerActivity.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * One row's views, looked up once at inflation and reused on every later binding.
	 */
	class ViewHolder {
		private ImageView iv_avatar, img, imgs;
		private TextView nickname;// 用户昵称
		private TextView tv_content;// 发布内容
		private TextView site;
		private TextView time;
		private TextView pinglun;
		private RelativeLayout relas;
		private TextView nicknames;// 用户昵称
		private TextView tv_contents;// 发布内容
		private TextView sites;
		private TextView times;
	}

}

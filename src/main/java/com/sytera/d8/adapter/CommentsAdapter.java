/*
 * Adapts a list of CommentsBean items into rows that show the commenter's name, message, time and
 * avatar. getView reuses row views through a ViewHolder kept in each row's tag. It looks up the
 * commenter in MyFriendsService so that a non-empty note name replaces the nickname, and it loads
 * the avatar through the adapter's ImageLoader. Tapping the avatar opens ChatActivity for that
 * commenter and passes the same name the row shows.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.CommentsBean;
import com.sytera.d8.cache.ImageLoader;
import com.sytera.d8.common.Constant;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.MyFriendsService;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

	/**
	 * The adapter holds the caller's list by reference and reads its size on each getCount call,
	 * so callers that change the list must notify the adapter afterwards.
	 */
	private List<CommentsBean> commentList = null;

	private Context ctx;
	public ImageLoader imageLoader;

	public CommentsAdapter(Context ctx, List<CommentsBean> commentList) {
		this.ctx = ctx;
		this.commentList = commentList;
		imageLoader = new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return commentList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids are not stable across insertions or removals.
		return arg0;
	}

	/**
	 * Caches the child views of a row so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name;

		TextView content;

		TextView time;

		ImageView img;

	}

	@Override
	public View getView(final int i, View convertView, ViewGroup group) {
		ViewHolder viewHolder;
		// Only a new row is inflated and looked up; a recycled row brings its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.comments_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// frid is null when the commenter is not found as a friend; both the name line and the
		// click handler check for that before reading the note name.
		final MyFriendsEntity frid = MyFriendsService.getFriend(commentList
				.get(i).getUsercode());

		// 好友有备注名时优先显示备注名
		if (frid != null && frid.getnotename() != null
				&& frid.getnotename().length() > 0) {
			viewHolder.name.setText(frid.getnotename());
		} else {
			viewHolder.name.setText(commentList.get(i).getNickname());
		}
		viewHolder.content.setText(commentList.get(i).getMessage());
		viewHolder.time.setText(commentList.get(i).getLeavetime());

		// Without an avatar URL the loader is not called, and the image view gets the default
		// picture, not the avatar a recycled row showed.
		if (commentList.get(i).getAvatar() != null) {
			imageLoader.DisplayImage(commentList.get(i).getAvatar(), ctx,
					viewHolder.img, 300, R.drawable.log, Constant.HEADIMG);
		} else {
			viewHolder.img.setImageResource(R.drawable.log);
		}

		// The listener is replaced on every bind, so a recycled row opens chat for the user at its
		// current position, captured through i and frid.
		viewHolder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, ChatActivity.class);
				intent.putExtra("userId", commentList.get(i).getUsercode());
				if (frid != null && frid.getnotename() != null
						&& frid.getnotename().length() > 0) {
					intent.putExtra("nickname", frid.getnotename());
				} else {
					intent.putExtra("nickname", commentList.get(i)
							.getNickname());
				}

				ctx.startActivity(intent);
			}
		});

		return convertView;
	}

}

/*
 * Backs a comment list with an ArrayList that belongs to the caller. Comments can be appended in
 * bulk or one at a time, clear empties the list, and each change calls notifyDataSetChanged.
 * getView fills a jiaoliu_pinglun_item row with the avatar (set through UserUtils), the nickname,
 * the time and the content. The content is prefixed with the other user's nickname when the
 * comment is a reply.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.JiaoliuPinglunEntity;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交流圈评论列表: 头像、昵称、时间、内容, 回复别人的评论前加 "回复 昵称:"
 */
public class JiaoliuPinglunAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public, so any edit made through it must be followed by notifyDataSetChanged.
	 */
	public ArrayList<JiaoliuPinglunEntity> items;// 调用者的列表

	public JiaoliuPinglunAdapter(Context ctx, ArrayList<JiaoliuPinglunEntity> items) {
		this.mContext = ctx;
		this.items = items;
	}

	public void addEntity(List<JiaoliuPinglunEntity> jlelist) {
		items.addAll(jlelist);
		notifyDataSetChanged();
	}

	/**
	 * Single-item form of addEntity; the new comment goes to the end of the list.
	 */
	public void addEntity(JiaoliuPinglunEntity entity) {
		items.add(entity);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public JiaoliuPinglunEntity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row. Every field below is set on each call, so
		// no earlier comment's values remain.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.jiaoliu_pinglun_item, null);
		JiaoliuPinglunEntity entity = items.get(position);
		UserUtils.setUserAvatarHasUrl(mContext, entity.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_avatar));
		((TextView) convertView.findViewById(R.id.nickname)).setText(entity.getNickname());
		((TextView) convertView.findViewById(R.id.time)).setText(entity.getTime_interval());
		// A null or empty reply target shows the content alone. Otherwise, a reply to "A" with
		// content "ok" is shown as "回复 A: ok".
		String reply = entity.getTopusernickname();
		((TextView) convertView.findViewById(R.id.tv_content)).setText(reply == null || reply.length() == 0
				? entity.getContent() : "回复 " + reply + ": " + entity.getContent());
		return convertView;
	}
}

/*
 * Backs a topic list with an ArrayList that belongs to the caller. addEntity appends to it and
 * clear empties it, and each then calls notifyDataSetChanged so the list redraws. getView fills a
 * community_item row from one TopicBean and reuses recycled rows. It also switches the essential
 * badge, the hot badge and the topic image on or off for each row.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytera.d8.activity.R;
import com.sytera.d8.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表: 标题、作者、时间、浏览数、评论数、精华和热门标记、话题图片. 前十个话题为热门
 */
public class CommunityAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and shared with the constructor's caller, so any direct change to it must be followed
	 * by notifyDataSetChanged.
	 */
	public ArrayList<TopicBean> items;

	/** items 按引用保存, 增加和清空也改变调用者的列表; 所在的列表 listView 用不到 */
	public CommunityAdapter(Context ctx, ArrayList<TopicBean> items, ListView listView) {
		this.mContext = ctx;
		this.items = items;
	}

	public void addEntity(List<TopicBean> jlelist) {
		items.addAll(jlelist);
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
	public TopicBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids do not stay with a topic across a clear and
		// reload.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Every field below is set on each call, so no value
		// from another topic stays behind.
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.community_item, null);
		TopicBean topic = items.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(topic.getTitle());
		((TextView) convertView.findViewById(R.id.nickname)).setText(topic.getNickname());
		((TextView) convertView.findViewById(R.id.time)).setText(topic.getTime_interval());
		((TextView) convertView.findViewById(R.id.saw)).setText(topic.getViewcount() + "");
		((TextView) convertView.findViewById(R.id.msgs)).setText(topic.getCommentcount() + "");
		// Visibility is set in both directions, because a recycled row may still carry the
		// previous topic's state.
		convertView.findViewById(R.id.jing).setVisibility(topic.isIsessential() ? View.VISIBLE : View.GONE);
		// The hot badge depends only on position: rows 0 to 9 show it and rows from 10 onward hide
		// it, whatever the topic.
		convertView.findViewById(R.id.hot).setVisibility(position < 10 ? View.VISIBLE : View.GONE);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// A null or empty image string hides the image; otherwise the loader fills the view.
		if (topic.getTopicimage() != null && topic.getTopicimage().length() > 0) {
			img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(topic.getTopicimage(), img);
		} else {
			img.setVisibility(View.GONE);
		}
		return convertView;
	}
}

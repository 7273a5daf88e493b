/*
 * Shows search results as list rows, each with a nickname, an avatar and a label that marks the
 * result as the signed-in user, an existing contact or a stranger. The constructor keeps the
 * caller's list, and getCount, getItem and getView read that list directly. getView recycles rows
 * through a ViewHolder kept in each row's tag.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.SearchBean;
import com.sytera.d8.cache.ImageLoader;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;

import java.util.ArrayList;
import java.util.List;

public class AddContactAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument; a null argument makes getCount throw.
	 */
	public List<SearchBean> searchlist=new ArrayList<SearchBean>();
	private Context ctx;
	public ImageLoader imageLoader;
	public AddContactAdapter(Context ctx,List<SearchBean> friendDatalist) {
		this.searchlist=friendDatalist;
		this.ctx=ctx;
		this.imageLoader = new ImageLoader(ctx);
	}
	@Override
	public int getCount() {
		return searchlist.size();
	}

	@Override
	public Object getItem(int position) {
		return searchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New rows are inflated and their child views looked up once; recycled rows reuse the
		// holder from their tag.
		if(convertView==null){
			convertView=LayoutInflater.from(ctx).inflate(R.layout.add_friends_item, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.indicator=(TextView) convertView.findViewById(R.id.indicator);
			holder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.name.setText(searchlist.get(position).getNickname());
		imageLoader.DisplayImage(searchlist.get(position).getAvatar(),ctx,holder.avatar, 300,R.drawable.default_avatar,Constant.HEADIMG);
		// The self check runs first, so the user's own code is labelled self even if it is also a
		// key in the contact map.
		if(searchlist.get(position).getCode().equals(D8Application.getInstance().getUserName())){
			holder.indicator.setText("自己");
			}else{
		if(D8Application.getInstance().getContactList().containsKey(searchlist.get(position).getCode())){
			holder.indicator.setText("好友");
		}else{
			holder.indicator.setText("陌生人");
			}
		}
		return convertView;
	}

	static class ViewHolder{
		TextView name;
		TextView indicator;
		ImageView avatar;
	}

}

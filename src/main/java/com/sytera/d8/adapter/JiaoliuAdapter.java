/*
 * Binds a list of JiaoliuEntity posts to item_list rows, reusing row views through a ViewHolder
 * kept in each view's tag. Each binding sets the post's text and counts, then wires its buttons.
 * The post's owner gets a delete button and everyone else a report button, and each button opens a
 * dialog that is handed a Handler. That Handler's handleMessage turns the http result code into a
 * toast. The praise button calls D8Api.zanJlq with a zanHandler, and the row and its comment count
 * open the comment page for a result. The items list is shared with the caller, and every refresh
 * also copies its first 20 posts into JiaoLiuQunActivity's cache.
 */
package com.sytera.d8.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.activity.ImagePagerActivity;
import com.sytera.d8.activity.JiaoLiuQunActivity;
import com.sytera.d8.activity.JiaoliuPinglunActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.DeleteJLQDialog;
import com.sytera.d8.view.DialogQubao;
import com.sytera.d8.view.NoScrollGridView;
import com.sytera.d8.view.PullToRefreshView2;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class JiaoliuAdapter extends BaseAdapter {

	/**
	 * An Activity rather than a plain Context, because rows call startActivityForResult on it.
	 */
	private Activity mContext;
	/**
	 * Kept by reference from the constructor, so addEntity, clear and a successful delete all
	 * change the caller's list. getCount treats null as empty, but the other methods need a
	 * non-null list.
	 */
	public ArrayList<JiaoliuEntity> items;
	/**
	 * dialog and deletedialog hold the most recently shown report and delete dialogs; each tap
	 * replaces the reference.
	 */
	private Dialog dialog;
	private Dialog deletedialog;
	PullToRefreshView2 mPullToRefreshView;

	public JiaoliuAdapter(Activity ctx, ArrayList<JiaoliuEntity> items,
			PullToRefreshView2 mPullToRefreshView) {
		this.mContext = ctx;
		this.items = items;
		this.mPullToRefreshView = mPullToRefreshView;
	}

	/**
	 * Appends the posts in order and refreshes, which also re-caches the first 20 posts.
	 */
	public void addEntity(List<JiaoliuEntity> jlelist) {
		items.addAll(jlelist);
		notifyDataSetChanged();
	}

	public void addEntity(JiaoliuEntity entity) {
		items.add(entity);
		notifyDataSetChanged();
	}

	/**
	 * The overridden notifyDataSetChanged caches only a non-empty list, so after clearing, the
	 * cache keeps the posts it last held.
	 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public ArrayList<JiaoliuEntity> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public JiaoliuEntity getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when a post before it is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates item_list and stores its looked-up views in a ViewHolder tag. A
		// recycled row reuses them, so every field below must be set again for the new post.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list, null);
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.qubao = (TextView) convertView.findViewById(R.id.qubao);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final copies let the listeners below capture this post and this row's views.
		final JiaoliuEntity itemEntity = items.get(position);
		final ViewHolder viewHolder = holder;
		holder.tv_content.setText(itemEntity.getContent());
		holder.time.setText(itemEntity.getTime_interval());
		holder.nickname.setText(itemEntity.getNickname());
		holder.msg.setText(itemEntity.getCommentscount() + "");
		holder.zan.setText(itemEntity.getPraisecount() + "");
		// Names the post the praise label shows now, for a praise reply that comes later.
		holder.zan.setTag(itemEntity);
		// The login user's code is parsed as a decimal int and must be numeric, or parseInt
		// throws. For example, usercode 105 with login code "105" gives the delete button, and
		// anything else gives the report button.
		if (itemEntity.getUsercode() == Integer.parseInt(D8Application
				.getInstance().getLoginUser().getCode())) {
			holder.qubao.setCompoundDrawablesRelativeWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.shanchu),
					null, null, null);
			holder.qubao.setText("删除");
			// Listeners are replaced on every binding, so a recycled row never acts on the post it
			// showed before.
			holder.qubao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The deltHandler carries this post so that a successful delete can remove it
					// from items.
					deletedialog = DeleteJLQDialog.showDialog(mContext,
							itemEntity, new deltHandler(itemEntity,
									viewHolder.qubao));
					deletedialog.show();
				}
			});
		} else {
			holder.qubao.setText("举报");
			holder.qubao.setCompoundDrawablesRelativeWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.qubao),
					null, null, null);
			holder.qubao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog = DialogQubao.showDialog(mContext, itemEntity,
							new qbHandler(itemEntity, viewHolder.qubao));
					dialog.show();
				}
			});
		}
		// Each tap sends a new request; the shown count changes only when the reply reaches
		// zanHandler, not at tap time.
		holder.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				D8Api.zanJlq(itemEntity.getCode(), new zanHandler(itemEntity,
						viewHolder.zan));
			}
		});
		if (itemEntity.getType() == 0) {
			holder.type.setVisibility(View.GONE);
		} else if (itemEntity.getType() == 2) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText("转载");
		} else if (itemEntity.getType() == 3) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText("分享");
		}
		// 加载用户头像
		UserUtils.setUserAvatarHasUrl(mContext, itemEntity.getAvatar(),
				holder.iv_avatar);
		final ArrayList<ImageBean> imageUrls = itemEntity.getImageBeans();
		// A new image adapter is built on each binding from this post's image list.
		holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, imageUrls));
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// This position is the tapped image's index in the grid and shadows the row position;
			// the viewer opens at that image.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, imageUrls);
			}
		});
		holder.msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request code DETAILS and the "position" extra come back to mContext's
				// onActivityResult.
				Intent intent = new Intent(mContext,
						JiaoliuPinglunActivity.class);
				intent.putExtra("entity", itemEntity);
				intent.putExtra("position", position);
				mContext.startActivityForResult(intent, JiaoLiuQunActivity.DETAILS);
			}
		});
		// A tap anywhere else on the row does the same as tapping the comment count.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						JiaoliuPinglunActivity.class);
				intent.putExtra("entity", itemEntity);
				intent.putExtra("position", position);
				mContext.startActivityForResult(intent, JiaoLiuQunActivity.DETAILS);
			}
		});
		return convertView;
	}

	/**
	 * Before redrawing, copies up to the first 20 posts into JiaoLiuQunActivity's cache. With 35
	 * posts it caches items 0 to 19, and with 7 posts it caches all 7. A null or empty list leaves
	 * the cache as it was, and any exception while caching is dropped, so the list still redraws.
	 */
	@Override
	public void notifyDataSetChanged() {
		try {
			if (items != null && items.size() > 0) {
				// 缓存前20条
				ArrayList<JiaoliuEntity> jls = new ArrayList<JiaoliuEntity>();
				for (int i = 0; i < 20 && i < items.size(); i++) {
					jls.add(items.get(i));
				}
				JiaoLiuQunActivity.setmCache(jls);
			}
		} catch (Exception e) {
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Holds one row's views, found once when the row is inflated.
	 */
	class ViewHolder {
		private ImageView iv_avatar;
		private TextView nickname, type;// 用户昵称
		private TextView time;// 发布时间
		private TextView tv_content;// 发布内容
		private NoScrollGridView gridview;
		private TextView msg;
		private TextView zan;
		private TextView qubao;

	}

	/**
	 * Receives the report result as msg.what, one of four R.id.http_* codes, and only shows a
	 * toast; any other code shows nothing. It is built inside a click listener on the UI thread,
	 * so the no-argument Handler constructor ties it to that thread's looper and the toasts run
	 * there.
	 */
	class qbHandler extends Handler {
		JiaoliuEntity itemEntity;
		TextView qubao;

		@SuppressLint("HandlerLeak")
		public qbHandler(JiaoliuEntity itemEntity, TextView qubao) {
			super();
			this.itemEntity = itemEntity;
			this.qubao = qubao;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(mContext, "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Receives the praise result. On http_ok it expects the updated post in msg.obj and copies its
	 * praise count; the other codes only show a toast.
	 */
	class zanHandler extends Handler {
		JiaoliuEntity itemEntity;
		TextView zan;

		@SuppressLint("HandlerLeak")
		public zanHandler(JiaoliuEntity itemEntity, TextView zan) {
			super();
			this.itemEntity = itemEntity;
			this.zan = zan;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(mContext, "赞失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				JiaoliuEntity jlq = (JiaoliuEntity) msg.obj;
				// msg.obj must be a JiaoliuEntity; a null obj throws here. The count is stored on the
				// row's entity too, so the row keeps it when it is bound again; the label shows it
				// only while its row still shows this post.
				if (zan.getTag() == itemEntity)
					zan.setText(jlq.getPraisecount() + "");
				itemEntity.setPraisecount(jlq.getPraisecount());
				break;
			case R.id.http_timeout:
				Toast.makeText(mContext, "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(mContext, "赞失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Receives the delete result. On http_ok it removes the post and refreshes, and whatever the
	 * code, it then hides the dialog's waiting indicator.
	 */
	class deltHandler extends Handler {
		JiaoliuEntity itemEntity;
		TextView qubao;

		@SuppressLint("HandlerLeak")
		public deltHandler(JiaoliuEntity itemEntity, TextView qubao) {
			super();
			this.itemEntity = itemEntity;
			this.qubao = qubao;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(mContext, "刪除失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// ArrayList.remove(Object) drops the first element equal to the post. If the post
				// is already gone, the list is unchanged, but the refresh and toast still run.
				items.remove(itemEntity);
				notifyDataSetChanged();
				Toast.makeText(mContext, "已刪除", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(mContext, "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(mContext, "刪除失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
			DeleteJLQDialog.hideWaiting(mContext);
		}
	}

	/** 打开图片查看器 */
	protected void imageBrower(int position, ArrayList<ImageBean> urls2) {
		// Passes the image list under image_urls and the start index under image_index.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}

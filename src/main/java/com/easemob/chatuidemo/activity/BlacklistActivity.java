/*
 * Shows blocked chat users by display name and lets the user unblock one after a confirm dialog.
 * refresh reads the blocked usernames into blacklist and builds a parallel list of names, so a row
 * position indexes both lists. Tapping a row stores its username in chosen and opens a dialog
 * whose buttons report to onClick. The ok button starts the removal on a worker thread. On
 * success, refresh rebuilds the list from the chat manager.
 */
package com.easemob.chatuidemo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.view.ChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单: 聊天里屏蔽的用户, 点一项可移出黑名单
 */
public class BlacklistActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView list;
	/**
	 * Kept in step with the rows built by refresh, so onItemClick can map a position back to a
	 * username.
	 */
	private List<String> blacklist;
	private String chosen;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		refresh();
	}

	private void refresh() {
		blacklist = EMContactManager.getInstance().getBlackListUsernames();
		List<String> names = new ArrayList<String>();
		// getUserInfo never returns null and falls back to the username for users who are not
		// friends.
		for (String username : blacklist)
			names.add(UserUtils.getUserInfo(username).getNick());
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosen = blacklist.get(position);
		dialog = ChooseDialog.showDialog(this, this, "移出黑名单", "确定把" + UserUtils.getUserInfo(chosen).getNick()
				+ "移出黑名单？", "是", "否");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The dialog's buttons reach this listener. chosen still holds the username picked in
		// onItemClick.
		case R.id.ok:
			dialog.dismiss();
			removeOutBlacklist(chosen);
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		}
	}

	/** 移出黑名单 */
	private void removeOutBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.be_removing));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The unblock call runs off the UI thread. Its outcome is copied into done because removed
		// is reassigned and cannot be captured by the inner class.
		new Thread(new Runnable() {
			public void run() {
				boolean removed = true;
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(username);
				} catch (EaseMobException e) {
					removed = false;
				}
				final boolean done = removed;
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// On success the list is re-read rather than edited in place, which keeps
						// the rows and blacklist aligned.
						if (done)
							refresh();
						else
							Toast.makeText(getApplicationContext(), R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}

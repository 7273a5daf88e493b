/*
 * Shows the signed-in user's profile card and a list of entries, each opening another screen. init
 * looks the views up once the activity exists and wires the clicks. refresh then fills the name,
 * ID, level, avatar and unread badge from the login user. It runs on resume and whenever the
 * fragment is shown again; hidden remembers the last hide state, so a hidden fragment skips the
 * refresh on resume.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytera.d8.cache.ImageLoader;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.easemob.chatuidemo.activity.ContactlistActivity;

public class MyCenterFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout myinformation;
	private TextView username;
	private TextView d8num;
	private TextView friendslist;
	private TextView helper;
	private TextView mycup;
	private TextView mydate;
	private TextView collect;
	private TextView setting;
	private TextView sign;
	private ImageView headimg;
	private ImageView erweima;
	private RatingBar ratingBar1;
	private UserEntity user;
	private TextView unread;
	/**
	 * Starts false, so the first onResume refreshes; onHiddenChanged keeps it current.
	 */
	private boolean hidden;


	/**
	 * Created in init, which must run before refresh, since refresh uses this loader and the views
	 * looked up there.
	 */
	public ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycenter, container,false); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		init();
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}
	
	public void refresh() {
		try {
			// runOnUiThread runs the block at once when already on the UI thread, so only then can
			// the catch below see exceptions thrown inside it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					user = D8Application.getInstance().getLoginUser();
					username.setText(user.getNickname());
					d8num.setText("ID:" + user.getCode());
					// petlevel is parsed as an integer, so non-numeric text throws
					// NumberFormatException.
					ratingBar1.setRating(Integer.valueOf(user.getPetlevel()));
					
					imageLoader.DisplayImage(user.getAvatar(), getActivity(), headimg,
							300, R.drawable.log,Constant.HEADIMG);
					refreshUnreadnum();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * INVISIBLE keeps the badge's space in the layout, so the row does not shift when the count
	 * drops to 0.
	 */
	public void refreshUnreadnum(){
		int count = getUnreadAddressCountTotal();
		if (count > 0) {
			unread.setText(String.valueOf(count));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Counts only the unread messages of the contact entry keyed item_new_friends; with no such
	 * entry the total is 0.
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if (D8Application.getInstance().getContactList().get("item_new_friends") != null)
			unreadAddressCountTotal = D8Application.getInstance().getContactList().get("item_new_friends")
					.getUnreadMsgCount();
		return unreadAddressCountTotal;
	}
	
	private void init() {
		imageLoader = new ImageLoader(getActivity());
		headimg = (ImageView) getView().findViewById(R.id.headimg);
		erweima = (ImageView) getView().findViewById(R.id.erweima);
		username = (TextView) getView().findViewById(R.id.username);
		d8num = (TextView) getView().findViewById(R.id.d8num);
		friendslist = (TextView) getView().findViewById(R.id.friendslist);
		helper = (TextView) getView().findViewById(R.id.helper);
		mycup = (TextView) getView().findViewById(R.id.mycup);
		collect = (TextView) getView().findViewById(R.id.collect);
		setting = (TextView) getView().findViewById(R.id.setting);
		sign = (TextView) getView().findViewById(R.id.sign);
		mydate = (TextView) getView().findViewById(R.id.mydata);
		ratingBar1 = (RatingBar)getView().findViewById(R.id.ratingBar1);
		unread = (TextView) getView().findViewById(R.id.unread);

		myinformation =(RelativeLayout)getView().findViewById(R.id.myinformation);
        myinformation.setOnClickListener(this);
		friendslist.setOnClickListener(this);
		helper.setOnClickListener(this);
		mycup.setOnClickListener(this);
		collect.setOnClickListener(this);
		setting.setOnClickListener(this);
		sign.setOnClickListener(this);
		mydate.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		// Each id opens one screen; R.id.mydata belongs to the mydate field.
		switch (arg0.getId()) {
		case R.id.myinformation:
			Intent intent = new Intent(getActivity(),MyInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.helper:
			Intent intent2 = new Intent (getActivity(),MyHelperActivity.class);
			startActivity(intent2); 
			break;
		case R.id.friendslist:
			Intent intent3 = new Intent (getActivity(),ContactlistActivity.class);
			startActivity(intent3); 
			break;
		case R.id.mycup:
			Intent intent5 = new Intent (getActivity(),MyDiviceActivity.class);
			startActivity(intent5); 
			break;
		case R.id.mydata:
			Intent intent4 = new Intent (getActivity(),MyDataActivity.class);
			startActivity(intent4);
			break;
		case R.id.collect:
			Intent intent6 = new Intent (getActivity(),ShoucangActivity.class);
			startActivity(intent6); 
			break;
		case R.id.sign:
			Intent intent8 = new Intent (getActivity(),ChangeSignActivity.class);
			startActivity(intent8); 
			break;
		case R.id.setting:
			Intent intent7 = new Intent (getActivity(),SetActivity.class);
			startActivity(intent7); 
			break;
		default:
			break;
		}

	}
	
}

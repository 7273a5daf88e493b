/*
 * Builds a full-width dialog with a cyclic wheel of blood types, preset to the caller's current
 * value. The OK view gets the caller's listener directly, so reading the selection and dismissing
 * are left to that listener. Cancel only dismisses.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sytera.d8.activity.R;

public class DialogChooseBlood {
	/**
	 * This field is static so code outside the dialog can read the wheel. Each showDialog call
	 * replaces it with the newest dialog's wheel.
	 */
	public static WheelView time1;
	public static String names1[] = { "A", "B", "AB", "O", "其他" };

	public static Dialog showDialog(final Activity ctx, final View.OnClickListener listener,String blood) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_choose_blood_type, null);
		final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// index stays 0 ("A") when blood matches no entry. blood must be non-null because equals
		// is called on it. For example, "AB" gives index 2.
		int index=0;
		for(int i=0;i<names1.length;i++){
			if(blood.equals(names1[i])){
				index=i;
				break;
			}
		}
		time1 = (WheelView) layout.findViewById(R.id.time1);
		time1.setVisibleItems(5);
		time1.setCyclic(true);
		time1.setAdapter(new ArrayWheelAdapter<String>(names1));
		time1.setCurrentItem(index);
		/** *******************确定的点击事件 ******************** */
		TextView ok = (TextView) layout.findViewById(R.id.ok);
		ok.setOnClickListener(listener);

		/** *******************取消的点击事件 ******************** */
		Button button = (Button) layout.findViewById(R.id.cancel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}

/*
 * Shows the user's bound cups, each labelled by its name or, when the name is empty, by its device
 * address, and marked as connected when it matches MainActivity's current BLE device. Tapping the
 * unbind text sends a D8Api.deleteCup request. On success, the shared handler notifies and
 * disconnects the cup if it is the connected one, removes it from the list and from the local
 * store through BoundCupService, and refreshes the view. In each error case it toasts the reply's
 * message text.
 */
package com.sytera.d8.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.activity.MainActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;

import java.util.HashMap;
import java.util.List;

public class DiviceListAdapter extends BaseAdapter {

	/**
	 * Held by reference and changed in place by the handler when a cup is unbound.
	 */
	private List<BoundCupEntity> cuplist;

	private Context ctx;

	public DiviceListAdapter(Context ctx, List<BoundCupEntity> cuplist) {
		this.cuplist = cuplist;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return cuplist.size();
	}

	@Override
	public Object getItem(int position) {
		return cuplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView cupname;
		TextView unbind;

		TextView d8num;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.divice_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cupname = (TextView) convertView
					.findViewById(R.id.cupname);
			viewHolder.unbind = (TextView) convertView.findViewById(R.id.unbind);

			viewHolder.d8num = (TextView) convertView.findViewById(R.id.d8num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty name falls back to the device address, so every row has a label.
		if (cuplist.get(position).getname() != null
				&& !cuplist.get(position).getname().equals("")) {
			viewHolder.cupname.setText(cuplist.get(position).getname());
		} else {
			viewHolder.cupname.setText(cuplist.get(position).getdevice());
		}
		// The connected text is cleared in the other branch, because a recycled row may still show
		// it from another cup.
		if (MainActivity.mConnected
				&& MainActivity.mDeviceAddress.equals(cuplist.get(position)
						.getdevice())) {
			viewHolder.d8num.setText("已连接");
		} else {
			viewHolder.d8num.setText("");
		}

		viewHolder.unbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The position is passed along and comes back as msg.arg1; the handler removes the
				// row by the cup's address that the reply carries.
				D8Api.deleteCup(D8Application.getInstance().getLoginUser()
						.getCode(), cuplist.get(position).getdevice(), handler,
						position);

			}
		});

		return convertView;
	}

	/**
	 * Handles deleteCup replies; in the error cases msg.obj is read as the message text to toast,
	 * and on success it is the unbound BoundCupEntity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_ok:

				BoundCupEntity entity = (BoundCupEntity) msg.obj;

				// 解绑的是当前连接的杯子时，通知设备并断开连接
				if (MainActivity.mDeviceAddress != null
						&& MainActivity.mDeviceAddress
						.equals(entity
								.getdevice())) {

					// The user code and msgid 6 are sent to the cup through writeLlsAlertLevel
					// before the link is dropped.
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("id", D8Application.getInstance().getLoginUser()

					.getCode());
					paramMap.put("msgid", 6);

					MainActivity.mBluetoothLeService
							.writeLlsAlertLevel(paramMap);
					MainActivity.mBluetoothLeService.disconnect();
					// Clearing the shared connection state stops any row from showing connected on
					// the next refresh.
					MainActivity.mConnected = false;
					MainActivity.mDeviceAddress = null;
				}

				// Removes the cup from the in-memory list (found by its address, since earlier
				// replies may have moved the rows) and the local store, then refreshes.
				// notifyDataSetChanged must follow the removal so getCount matches.
				for (int i = cuplist.size() - 1; i >= 0; i--)
					if (cuplist.get(i).getdevice().equals(entity.getdevice()))
						cuplist.remove(i);
				// Deleting the cup from the local store as well keeps a later reload from bringing
				// it back.
				BoundCupService.deleCup(entity);
				notifyDataSetChanged();
				break;
			case R.id.http_timeout:
				Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_exception:
				Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;

			}
			super.handleMessage(msg);
		}
	};

}

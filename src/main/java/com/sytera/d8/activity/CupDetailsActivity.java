/*
 * Shows the details of one bound cup, fetched from the server using the "devicecode" extra, and
 * lets the user connect or disconnect it over Bluetooth LE, rename it, or unbind it. onCreate
 * requests the details through D8Api.cupDetails. The reply arrives in handler, which fills the
 * views and decides whether the connect or the disconnect label is shown. The Bluetooth link
 * itself is held in MainActivity's static fields mBluetoothLeService, mDeviceAddress and
 * mConnected, which this screen both reads and writes. GATT connection broadcasts received through
 * LocalBroadcastManager toggle the labels. Unbinding goes through D8Api.deleteCup, and on success
 * unboundhandler removes the local record and closes the screen.
 */
package com.sytera.d8.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.CupBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;

import java.util.HashMap;

public class CupDetailsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Layout rows; of these, only cupname is given a click listener (for renaming).
	 */
	private RelativeLayout cupname,deviceid,boundtime,drinktotal,awaystime;
	private ImageView back;
	private TextView device,time,total,times,name;
	private TextView connect,disconnect;
	private Button unbound;
	private ProgressBar progress;
	private BluetoothAdapter mBluetoothAdapter;
	private String devicecode;
	/**
	 * Stays null until handler gets http_ok with a non-null bean; while it is null, the rename and
	 * unbind clicks do nothing.
	 */
	private CupBean cup;
	/**
	 * handler2 schedules the delayed reconnect in the connect click.
	 */
	private Handler handler2,handler3;
	/**
	 * Set by the GATT receiver and the disconnect click, but it is separate from
	 * MainActivity.mConnected, which is the flag the click and reply logic actually checks.
	 */
	public static boolean mConnected=false;
	/**
	 * Only the connected and disconnected actions change state; the services-discovered and
	 * data-available actions are in the filter but have empty branches.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				// Once connected, the disconnect label replaces the connect label, and the spinner
				// shown by the connect click is hidden.
				disconnect.setVisibility(View.VISIBLE);
				connect.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
			} else if ("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED".equals(action)) {
				mConnected = false;
				connect.setVisibility(View.VISIBLE);
				disconnect.setVisibility(View.GONE);
			} else if ("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
			} else if ("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE".equals(action)) {
			}
		}
	};
	
	@Override
	protected void onResume() {
		LocalBroadcastManager localbm = LocalBroadcastManager
				.getInstance(CupDetailsActivity.this);
		IntentFilter mfIF = makeGattUpdateIntentFilter();
		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
		// process reach the receiver.
		localbm.registerReceiver(mGattUpdateReceiver, mfIF);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager localbm = LocalBroadcastManager
				.getInstance(CupDetailsActivity.this);
		// Pairs with the registration in onResume, so the receiver stops getting broadcasts after
		// the activity is gone.
		localbm.unregisterReceiver(mGattUpdateReceiver);
	}
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cup_details);
		handler2 = new Handler();
		handler3=new Handler();
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		cupname=(RelativeLayout)findViewById(R.id.cupname);
		deviceid=(RelativeLayout)findViewById(R.id.deviceid);
		boundtime=(RelativeLayout)findViewById(R.id.boundtime);
		drinktotal=(RelativeLayout)findViewById(R.id.drinktotal);
		awaystime=(RelativeLayout)findViewById(R.id.awaystime);
	
		unbound=(Button)findViewById(R.id.unbound);
		unbound.setOnClickListener(this);
		
		name=(TextView)findViewById(R.id.name);
		device=(TextView)findViewById(R.id.device);
		time=(TextView)findViewById(R.id.time);
		total=(TextView)findViewById(R.id.total);
		times=(TextView)findViewById(R.id.times);
		connect=(TextView)findViewById(R.id.connect);
		connect.setOnClickListener(this);
		disconnect=(TextView)findViewById(R.id.disconnect);
		disconnect.setOnClickListener(this);
		progress=(ProgressBar)findViewById(R.id.progressBar);
		
		cupname.setOnClickListener(this);
		Intent i=getIntent();
		devicecode=i.getStringExtra("devicecode");
		// All three controls start hidden; the details reply decides later which label to show.
		progress.setVisibility(View.GONE);
		connect.setVisibility(View.GONE);
		disconnect.setVisibility(View.GONE);

		// Initializes a Bluetooth adapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// The waiting indicator is cleared by hideWaiting at the top of handler.handleMessage,
			// whatever the reply code.
			showWaiting();
			D8Api.cupDetails(devicecode, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cupname:
			if(cup!=null){
				// Renaming is allowed only when this cup is the device MainActivity is currently
				// connected to; the new name comes back under request code 0 in onActivityResult.
				if (cup.getDevice().equals(
						MainActivity.mDeviceAddress)&&MainActivity.mConnected){
					Intent j = new Intent(CupDetailsActivity.this,
							ChangeCupNameActivity.class);
					j.putExtra("device",cup.getDevice());
					j.putExtra("name",name.getText().toString().trim());
					startActivityForResult(j, 0);
				}else{
					Toast.makeText(CupDetailsActivity.this, "该设备当前没有连接", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.connect:
			// Connecting requires Bluetooth to be enabled; otherwise a toast is shown and nothing
			// is scheduled.
			if (!mBluetoothAdapter.isEnabled()) {
				Toast.makeText(this, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
				return;
			}
			if (MainActivity.mBluetoothLeService != null) {
				// The shared service first drops whatever link it holds. 1000 ms later, the
				// runnable records this cup's address and connects to it, and the GATT_CONNECTED
				// broadcast then swaps the labels.
				MainActivity.mBluetoothLeService.disconnect();
				MainActivity.mConnected=false;
				progress.setVisibility(View.VISIBLE);
				// Reconnect to this cup after the previous connection has been released
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						MainActivity.mDeviceAddress=cup.getDevice();
						MainActivity.mBluetoothLeService.connect(cup.getDevice());
					}
				}, 1000);
			} else {
				Toast.makeText(this, "蓝牙服务启动失败，请退出应用重试", Toast.LENGTH_SHORT)
						.show();
			}
			// Hide the progress bar if the connection has not succeeded in time
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (MainActivity.mBluetoothLeService != null) {
						if (!MainActivity.mConnected) {
							if (MainActivity.mDeviceAddress != null
									&& MainActivity.mDeviceAddress.equals(cup.getDevice())) {
								progress.setVisibility(View.GONE);
							}
						}
					}
				}
			}, 15000);
			break;
		case R.id.disconnect:
			if (MainActivity.mBluetoothLeService != null) {
				MainActivity.mBluetoothLeService.disconnect();
				MainActivity.mConnected=false;
				Log.w("CupDetail","CUP" + "====disconnect");
				// Clearing the shared address makes later equality checks against this cup's
				// address fail.
				MainActivity.mDeviceAddress="";
			}
			// The labels are updated right away rather than waiting for a GATT_DISCONNECTED
			// broadcast.
			mConnected=false;
			connect.setVisibility(View.VISIBLE);
			disconnect.setVisibility(View.GONE);
			break;
		case R.id.unbound:
			if(cup!=null){
				// The unbind request is sent with the logged-in user's code and the cup's device
				// address; the reply goes to unboundhandler.
				D8Api.deleteCup(D8Application.getInstance().getLoginUser().getCode(),
						cup.getDevice(), unboundhandler, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the unbind reply. http_ok_error, http_timeout and http_exception all show the same
	 * toast and leave the screen open.
	 */
	Handler unboundhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(CupDetailsActivity.this, "解绑失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				BoundCupEntity entity=(BoundCupEntity) msg.obj;
				// If the unbound cup is the connected one, a message with msgid 6 and the user id
				// is written to the device. The link is then dropped and the shared address set to
				// null.
				if (MainActivity.mDeviceAddress != null
						&& MainActivity.mDeviceAddress.equals(entity.getdevice())){
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("id", D8Application.getInstance().getLoginUser().getCode());
					paramMap.put("msgid", 6);
					MainActivity.mBluetoothLeService
					.writeLlsAlertLevel(paramMap);
					MainActivity.mBluetoothLeService.disconnect();
					MainActivity.mConnected=false;
					MainActivity.mDeviceAddress=null;
				}
				// The local bound-cup record is removed whether or not the cup was connected, and
				// then the screen closes.
				BoundCupService.deleCup(entity);
				finish();
				break;
			case R.id.http_timeout:
				Toast.makeText(CupDetailsActivity.this, "解绑失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(CupDetailsActivity.this, "解绑失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the reply to the cupDetails request sent in onCreate.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(CupDetailsActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				cup=(CupBean)msg.obj;
				if(cup!=null){
					name.setText(cup.getName());
					device.setText(cup.getDevice());
					time.setText(cup.getCreate_time());
					total.setText(cup.getVol()+"ml");
					// The check uses the devicecode extra rather than cup.getDevice() to see
					// whether this cup is the one currently connected.
					if(MainActivity.mConnected&&
							devicecode.equals(MainActivity.mDeviceAddress)){
						disconnect.setVisibility(View.VISIBLE);
						connect.setVisibility(View.GONE);
					}else{
						connect.setVisibility(View.VISIBLE);
						disconnect.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(CupDetailsActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_timeout:
				Toast.makeText(CupDetailsActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(CupDetailsActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the rename screen; only the displayed name is updated, from the "name"
		// extra.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0:
				name.setText(data.getStringExtra("name"));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.view.ScrollerNumberPicker;
import com.sytera.d8.view.YearMonthDay;
import com.sytera.d8.view.YearMonthDayPicker;

import java.util.ArrayList;

public class NoTroubleStatusActivity extends BaseActivity implements View.OnClickListener {
	private ScrollerNumberPicker hourPicker,mimutePicker;
	private int type;
	private ArrayList<String> hours = new ArrayList<String>(),hour2s = new ArrayList<String>();//加载数据类型
	private static final int REFRESH_VIEW = 0x01;
	private TextView time;//当前时间
	private SharedPreferences timesharepre;//时间sharepre文件
	private String hour = "00:00",hour2 = "00:00";
	private boolean isopen;//是否启动免打扰

	private CheckBox check;
	private ImageView back;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				time.setText(hour+" - "+hour2);
				SharedPreferences.Editor editor = timesharepre.edit();
				if((Integer)msg.obj == 0)
					editor.putString("hour", hour);
				else
					editor.putString("hour2", hour2);
				editor.commit();
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};
	private YearMonthDayPicker.OnSelectingListener onSelectingListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_trouble_status);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		hourPicker = (ScrollerNumberPicker) findViewById(R.id.hours);
		mimutePicker = (ScrollerNumberPicker) findViewById(R.id.minute);
		time = (TextView)findViewById(R.id.time);
		hours = YearMonthDay.getHours();
		hour2s = YearMonthDay.getHours();
		timesharepre =getSharedPreferences("times", Context.MODE_PRIVATE);
		hour = timesharepre.getString("hour", "00:00");
		hour2 = timesharepre.getString("hour2", "00:00");
		isopen = timesharepre.getBoolean("isopen", false);
		hourPicker.setData(hours);
		hourPicker.setDefault(Integer.parseInt(hour.substring(0, hour.indexOf(":"))));
		mimutePicker.setData(hour2s);
		mimutePicker.setDefault(Integer.parseInt(hour2.substring(0, hour2.indexOf(":"))));
		check = (CheckBox)findViewById(R.id.check);
		if(isopen)
			check.setChecked(true);
		else
			check.setChecked(false);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = timesharepre.edit();
				editor.putBoolean("isopen", arg1);
				editor.commit();
			}
		});
		time.setText(hour+" - "+hour2);
		hourPicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						System.out.println("id-->"+id+"text----->"+text);
						if (text.equals("") || text == null)
							return;
						hour=text;
						type= 0;
				        Message message = new Message();
				        message.what = REFRESH_VIEW;
				        message.obj = type;

						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {
					}
				});


		mimutePicker
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {
						if (text.equals("") || text == null)
							return;
						hour2=text;

						type= 1;
				        Message message = new Message();
				        message.what = REFRESH_VIEW;
				        message.obj = type;

						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {
					}
				});

	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back:
			finish();
			break;
		}

	}

}

package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.adapter.ProfessionAdapter;
import com.sytera.d8.adapter.ProfessionTypeAdapter;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.ProfessionEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionActivity extends BaseActivity implements View.OnClickListener {
	private ListView list, list2;
	private ProfessionAdapter adapter;
	private ProfessionTypeAdapter typeAdapter;
	private ImageView back;
	private List<ProfessionEntity> datalist1 = new ArrayList<ProfessionEntity>();
	private HashMap<String, List<ProfessionEntity>> datalist2 = new HashMap<String, List<ProfessionEntity>>();
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				try {
					JSONArray jsons = new JSONArray((String) msg.obj);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						ProfessionEntity pro = JsonUtil.toBean(json.toString(),
								ProfessionEntity.class);
						List<ProfessionEntity> pro2 = JsonUtil.toList(json
								.getJSONArray("child").toString(),
								ProfessionEntity.class);
						datalist1.add(pro);
						datalist2.put(pro.getcode(), pro2);
					}
					adapter = new ProfessionAdapter(ProfessionActivity.this,
							datalist1);
					list.setAdapter(adapter);
					typeAdapter = new ProfessionTypeAdapter(
							ProfessionActivity.this, datalist2.get(datalist1
									.get(0).getcode()));
					list2.setAdapter(typeAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ProfessionActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_exception:
				Toast.makeText(ProfessionActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(ProfessionActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(ProfessionActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private ProfessionEntity proSelected;
	Handler handlerpro = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
				user.setProfessioncode(Integer.parseInt(proSelected.getcode()));
				user.setProfession(proSelected.getname());
				if (UserService.saveUser(user))
					finish();
				break;
			case R.id.http_exception:
				Toast.makeText(ProfessionActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(ProfessionActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(ProfessionActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		list2 = (ListView) findViewById(R.id.list2);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adapter.selectItem = arg2;
				adapter.notifyDataSetChanged();
				typeAdapter.datalist = datalist2.get(datalist1.get(arg2)
						.getcode());
				typeAdapter.notifyDataSetChanged();
			}
		});
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				proSelected = typeAdapter.datalist.get(arg2);
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("usercode", user.getCode());
				paramMap.put("profession", proSelected.getcode());
				D8Api.changeUserInfo(paramMap, handlerpro);
			}
		});
		user = D8Application.getInstance().getLoginUser();
		showWaiting();
		D8Api.getProfession(handler);
	}

	private UserEntity user;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

/*
 * Lists the cups bound to the user, taken from BoundCupService. Tapping a cup opens
 * CupDetailsActivity with that cup's device code, and the add button opens NearbyDiviceActivity.
 * The adapter is rebuilt in onResume, so coming back from either of those screens shows any change
 * to the bound cups.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.adapter.DiviceListAdapter;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.service.BoundCupService;

/**
 * 我的水杯: 绑定的水杯列表, 点击查看详情, 添加进入附近的水杯
 */
public class MyDiviceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("我的水杯");
		TextView add = (TextView) findViewById(R.id.add);
		add.setText("添加");
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ListView list = (ListView) findViewById(R.id.list);
		// Each resume builds a new adapter over the current cups, so no earlier list is kept.
		list.setAdapter(new DiviceListAdapter(this, BoundCupService.getCups()));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entity comes from the adapter itself, so the position always matches the list as it
		// was last built in onResume.
		startActivity(new Intent(this, CupDetailsActivity.class).putExtra("devicecode",
				((BoundCupEntity) parent.getItemAtPosition(position)).getdevice()));
	}

	@Override
	public void onClick(View v) {
		// Only two views register this listener, add and back, so any view that is not add is
		// handled as back.
		if (v.getId() == R.id.add)
			startActivity(new Intent(this, NearbyDiviceActivity.class));
		else
			finish();
	}
}

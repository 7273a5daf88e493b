/*
 * Edits one helper field on the server and hands the new value back to the caller. The key, title
 * and empty fields decide which field; HelperCalledActivity overrides them in its constructor,
 * which runs before onCreate reads them. onCreate fills the box from the extra named by key. The
 * save button posts the user code and the trimmed text through D8Api.changeHelperInfo, and handler
 * finishes with the result on success.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改小助手的昵称: 传入 nickname, 保存到服务器后返回新的 nickname
 */
public class HelperNameActivity extends BaseActivity implements
		View.OnClickListener {

	/** 修改的项: 请求的参数名, 也是传入和返回的 extra 名 */
	protected String key = "nickname";
	protected String title = "助手昵称";
	/** 没有填写时的提示 */
	protected String empty = "请填写助手昵称";

	private ClearEditText content;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
				// Returns the trimmed text under the same extra name the caller passed in; every
				// other message code only shows the failure toast and leaves the screen open.
				setResult(RESULT_OK, new Intent().putExtra(key, content.getText().toString().trim()));
				finish();
				break;
			default:
				Toast.makeText(HelperNameActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper_edit);

		((TextView) findViewById(R.id.title)).setText(title);
		content = (ClearEditText) findViewById(R.id.content);
		content.setText(getIntent().getStringExtra(key));

		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Trimming makes whitespace-only input count as empty, so nothing is sent.
			if (content.getText().toString().trim().equals("")) {
				Toast.makeText(this, empty, Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("usercode", D8Application.getInstance().getLoginUser().getCode());
				paramMap.put(key, content.getText().toString().trim());
				D8Api.changeHelperInfo(paramMap, handler);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}

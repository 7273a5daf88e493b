package com.sytera.d8.activity;

/**
 * 修改小助手对我的称呼: 传入 salutation, 保存到服务器后返回新的 salutation
 */
public class HelperCalledActivity extends HelperNameActivity {

	public HelperCalledActivity() {
		key = "salutation";
		title = "助手对我的称呼";
		empty = "请填写称呼";
	}
}

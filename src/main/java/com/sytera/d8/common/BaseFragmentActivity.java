package com.sytera.d8.common;

import android.support.v4.app.FragmentActivity;

/**
 * 需要 support 片段的页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}

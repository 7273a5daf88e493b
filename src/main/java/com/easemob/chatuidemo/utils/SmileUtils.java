/*
 * Turns emoticon codes in text into inline images by laying an ImageSpan over each occurrence; the
 * characters themselves are left unchanged.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.sytera.d8.activity.R;

/**
 * 表情: 文字中的表情代码显示为图片
 */
public class SmileUtils {

	public static final String ee_36 = "[ee_36]";// 水杯

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		String s = text.toString();
		// Each search resumes just after the previous match, so back-to-back codes such as
		// [ee_36][ee_36] get spans at 0 and 7.
		for (int i = s.indexOf(ee_36); i >= 0; i = s.indexOf(ee_36, i + ee_36.length()))
			spannable.setSpan(new ImageSpan(context, R.drawable.ee_36), i, i + ee_36.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}

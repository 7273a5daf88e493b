/*
 * Shows a clear icon as the right compound drawable only while the field has focus and text. A tap
 * that ends on the icon area empties the field. The view listens to its own focus and text changes
 * to keep the icon in step.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右边显示清除图标, 点击清空
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable clear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The icon is sized to the text size so it fits the line height.
		clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		clear.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
		// Starts hidden, because the field has neither focus nor text yet.
		showClear(false);
	}

	private void showClear(boolean show) {
		// Keeps the left, top and bottom drawables and swaps only the right one, index 2.
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts, and only while the icon is shown, with x inside the right padding
		// area that holds the drawable. The event still reaches EditText, so normal touch handling
		// goes on.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		showClear(hasFocus && length() > 0);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the new text length. Emptying the field through the icon lands here and hides the
		// icon.
		showClear(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

/*
 * Single-method callback that hands its implementer one int view value.
 */
package com.sytera.d8.view;

public interface OnViewChangeListener {
	void OnViewChange(int view);
}

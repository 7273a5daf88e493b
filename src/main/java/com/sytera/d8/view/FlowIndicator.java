/*
 * Indicator linked by setViewFlow, updated by ViewFlow switches and scrolls.
 */
package com.sytera.d8.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled(int h, int v, int oldh, int oldv);
}

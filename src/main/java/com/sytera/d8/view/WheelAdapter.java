/*
 * Supplies String items by index, with an item count and a maximum length.
 */
package com.sytera.d8.view;

public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}

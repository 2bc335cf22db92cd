/*
 * Callback receiving the index of the item a wheel selected.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

/*
 * Callback receiving a WheelView with its old and new values on change.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.listener;

import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.lib.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

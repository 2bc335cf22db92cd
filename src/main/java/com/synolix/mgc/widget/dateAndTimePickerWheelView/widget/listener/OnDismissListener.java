/*
 * Callback fired on dismissal, receiving an untyped object argument.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.listener;

public interface OnDismissListener {
    void onDismiss(Object t);
}

/*
 * Item contract supplying the text a picker wheel displays for it.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.model;

public interface IPickerViewData {
    String getPickerViewText();
}

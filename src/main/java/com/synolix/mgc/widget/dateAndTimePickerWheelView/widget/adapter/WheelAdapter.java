/*
 * Indexed item source for a wheel: count, lookup by position, reverse lookup.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.adapter;

public interface WheelAdapter<T> {


    int getItemsCount();

    T getItem(int index);

    int indexOf(T t);
}

/*
 * Serves list items to WheelView, caps the visible count at a given length, and returns null for
 * any index outside that count.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.adapter;

import java.util.List;

/**
 * 以 List 为数据的滚轮适配器。
 *
 * @param <T> 项的类型；显示文字由 WheelView 决定（IPickerViewData、DateAndTimeBean 或 toString）
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private List<T> items;
    /**
     * 滚轮最多显示的项数，超过列表长度时以列表长度为准
     */
    private int length;

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        // With 400 items and a length of 365 the wheel sees 365 rows; with 10 items it sees 10.
        return Math.min(items.size(), length);
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T t) {
        return items.indexOf(t);
    }
}

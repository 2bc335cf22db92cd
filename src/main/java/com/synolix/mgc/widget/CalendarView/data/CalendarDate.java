/*
 * One cell of the month grid, holding a Solar and a Lunar date plus two flags that are all set
 * once by the constructor and read through getters.
 */
package com.synolix.mgc.widget.CalendarView.data;

/**
 * 日历网格中的一格：公历和农历日期，是否属于当前显示的月份，以及是否选中。
 */
public class CalendarDate {
    private boolean isInThisMonth;
    private boolean isSelect;
    private Solar solar;
    private Lunar lunar;

    /**
     * solar and lunar are kept by reference, so later changes to their public fields show through
     * this cell.
     */
    public CalendarDate(boolean isInThisMonth, boolean isSelect, Solar solar, Lunar lunar) {
        this.isInThisMonth = isInThisMonth;
        this.isSelect = isSelect;
        this.solar = solar;
        this.lunar = lunar;
    }

    public boolean isInThisMonth() {
        return isInThisMonth;
    }

    public Solar getSolar() {
        return solar;
    }

    public Lunar getLunar() {
        return lunar;
    }

}

/*
 * A Parcelable entry for the wheel pickers: numeric date or time fields plus listItem, the text a
 * wheel shows. The date constructor takes today moved forward by a number of days and labels it
 * with either the "today" string or a month, day and weekday string. The time constructor fills
 * either the hour or the minute with a two-digit label. getDayOfWeek turns a Calendar weekday into
 * a resource string, and the Parcel constructor and writeToParcel carry all seven fields in the
 * same order.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.synolix.mgc.R;

import java.util.Calendar;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DateAndTimeBean implements Parcelable {
    private int year;
    private int month;
    private int day;
    // Calendar.DAY_OF_WEEK value, from 1 (SUNDAY) to 7 (SATURDAY), as passed to getDayOfWeek.
    private int week;
    private int hour;
    private int minute;
    // Label shown by the wheel; it stays null when the time constructor is given -1 for the field
    // it was asked to fill.
    private String listItem;

    public DateAndTimeBean() {
    }

    // The year, month and day arguments are not stored; they are only compared with the computed
    // date to pick the label, so month must be 1-based to match. Example: futureDays 0 with
    // today's date gives the today string, and futureDays 1 gives the dated label for tomorrow.
    public DateAndTimeBean(Context context, int year, int month, int day, int futureDays) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends; for example, 31 December plus 1
        // gives 1 January of the next year.
        calendar.add(Calendar.DAY_OF_MONTH, futureDays);

        this.year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so adding 1 gives 1 to 12, matching the caller's month.
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.week = calendar.get(Calendar.DAY_OF_WEEK);

        if (this.year == year && this.month == month && this.day == day) {
            this.listItem = context.getString(R.string.wheel_picker_date_today);
        } else {
            String monthWithZero;
            // Pads to two digits: month 3 becomes "03", while 11 stays "11".
            if (this.month < 10) {
                monthWithZero = "0" + this.month;
            } else {
                monthWithZero = "" + this.month;
            }

            String dayWithZero;
            if (this.day < 10) {
                dayWithZero = "0" + this.day;
            } else {
                dayWithZero = "" + this.day;
            }

            // The format resource receives the padded month, the padded day and the weekday name,
            // in that order.
            this.listItem = context.getString(R.string.wheel_picker_date, monthWithZero, dayWithZero,
                    getDayOfWeek(context, this.week));
        }
    }

    // hourOrMinute true fills the hour and false fills the minute; the other argument is ignored.
    // Passing -1 for the chosen field leaves the bean with no label. Values at or above the limit
    // wrap once by modulo: hour 25 becomes 1 with label "01", and minute 75 becomes 15.
    public DateAndTimeBean(int hour, int minute, boolean hourOrMinute) {
        if (hourOrMinute && hour != -1) {
            if (hour >= 24) {
                this.hour = hour % 24;
            } else {
                this.hour = hour;
            }

            if (this.hour < 10) {
                this.listItem = "0" + this.hour;
            } else {
                this.listItem = "" + this.hour;
            }
        } else if ((!hourOrMinute) && minute != -1) {
            if (minute >= 60) {
                this.minute = minute % 60;
            } else {
                this.minute = minute;
            }

            if (this.minute < 10) {
                this.listItem = "0" + this.minute;
            } else {
                this.listItem = "" + this.minute;
            }
        }
    }

    // Reads in exactly the order writeToParcel writes, so changing one of them means changing the
    // other to match.
    protected DateAndTimeBean(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        week = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        listItem = in.readString();
    }

    public static final Creator<DateAndTimeBean> CREATOR = new Creator<DateAndTimeBean>() {
        @Override
        public DateAndTimeBean createFromParcel(Parcel in) {
            return new DateAndTimeBean(in);
        }

        @Override
        public DateAndTimeBean[] newArray(int size) {
            return new DateAndTimeBean[size];
        }
    };

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getListItem() {
        return listItem;
    }

    public void setListItem(String listItem) {
        this.listItem = listItem;
    }

    // i must be a Calendar.DAY_OF_WEEK constant; any other value leaves the resource id at 0.
    public static String getDayOfWeek(Context context, int i) {
        int dateOfWeek = 0;
        switch (i) {
            case Calendar.SUNDAY:
                dateOfWeek = R.string.wheel_picker_date_Sunday;
                break;
            case Calendar.MONDAY:
                dateOfWeek = R.string.wheel_picker_date_Monday;
                break;
            case Calendar.TUESDAY:
                dateOfWeek = R.string.wheel_picker_date_Tuesday;
                break;
            case Calendar.WEDNESDAY:
                dateOfWeek = R.string.wheel_picker_date_Wednesday;
                break;
            case Calendar.THURSDAY:
                dateOfWeek = R.string.wheel_picker_date_Thursday;
                break;
            case Calendar.FRIDAY:
                dateOfWeek = R.string.wheel_picker_date_Friday;
                break;
            case Calendar.SATURDAY:
                dateOfWeek = R.string.wheel_picker_date_Saturday;
                break;
        }
        return context.getString(dateOfWeek);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(week);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(listItem);
    }
}

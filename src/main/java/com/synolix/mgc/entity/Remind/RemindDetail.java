/*
 * Holds one stored reminder attached to a diary and converts it between a Parcel, JsonWriter
 * output and JSONObject input, using the same field order for Parcel writing and reading.
 * DiaryListEntity reads and writes its "remind" array through the array helpers here. Besides
 * conversion, it parses a time string of the form Y-M-D h:m:s into six integers, for this
 * reminder's Time or for any given string, and reads the Before2h string as a boolean.
 */
package com.synolix.mgc.entity.Remind;

import android.common.json.JsonWriter;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindDetail implements Parcelable {
    public String Id;
    public String DiaryId;
    public String Title;
    public String Time;
    public String Remark;
    public String Before2h;

    public RemindDetail() {

    }


    /**
     * Reads the six strings in the order writeToParcel writes them; both methods must change
     * together.
     */
    protected RemindDetail(Parcel in) {
        Id = in.readString();
        DiaryId = in.readString();
        Title = in.readString();
        Time = in.readString();
        Remark = in.readString();
        Before2h = in.readString();
    }

    public static final Creator<RemindDetail> CREATOR = new Creator<RemindDetail>() {
        @Override
        public RemindDetail createFromParcel(Parcel in) {
            return new RemindDetail(in);
        }

        @Override
        public RemindDetail[] newArray(int size) {
            return new RemindDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(DiaryId);
        dest.writeString(Title);
        dest.writeString(Time);
        dest.writeString(Remark);
        dest.writeString(Before2h);
    }

    /**
     * A null value writes nothing, so null entries passed to serializeArr leave no trace in the
     * array.
     */
    public static void serialize(JsonWriter writer, RemindDetail value) {
        if(value == null) {
            return;
        }

        writer.beginObject();
        writer.name("id").value(value.Id);
        writer.name("diary_id").value(value.DiaryId);
        writer.name("title").value(value.Title);
        writer.name("time").value(value.Time);
        writer.name("remark").value(value.Remark);
        writer.name("before_2h").value(value.Before2h);

        writer.endObject();
    }

    public static RemindDetail deserialize(JSONObject jo) {
        RemindDetail value;
        value = new RemindDetail();
        value.Id = jo.optString("id");
        value.DiaryId = jo.optString("diary_id");
        value.Title = jo.optString("title");
        value.Time = jo.optString("time");
        value.Remark = jo.optString("remark");
        value.Before2h = jo.optString("before_2h");

        return value;
    }

    public static void serializeArr(JsonWriter writer, List<RemindDetail> value) {
        {
            writer.beginArray();
            for (RemindDetail i: value) {
                serialize(writer, i);
            }
            writer.endArray();
        }
    }

    /**
     * A null array, which DiaryListEntity passes when "remind" is not an array, yields an empty
     * list rather than null.
     */
    public static List<RemindDetail> deserializeArr(JSONArray array) {
        List<RemindDetail> ret = new ArrayList<RemindDetail>();
        if(array != null) {
            int index = 0;
            while (index < array.length()) {
                JSONObject jo = array.optJSONObject(index);
                ret.add(deserialize(jo));
                index++;
            }
        }
        return ret;
    }


    /**
     * 时间的年月日时分秒的数组表示(大写X代表是数组，更容易发现)
     */
    public Integer[] getTimeSplit() {
        Integer[] Xtime = new Integer[6];

        // Splitting on "-" gives three parts, the last still holding the day, a space and the
        // clock: "1-2-3 4:5:6" gives "1", "2" and "3 4:5:6", which then splits into "3" and
        // "4:5:6" and finally into "4", "5" and "6", giving [1, 2, 3, 4, 5, 6].
        String[] originTime = this.Time.split("-");
        String[] splitTime = originTime[2].split(" ");

        String[] subTime =  splitTime[1].split(":");

        // Integer.valueOf throws NumberFormatException on any non-numeric part, a string with
        // fewer separators throws ArrayIndexOutOfBoundsException, and a null Time throws
        // NullPointerException at the first split.
        Xtime[0] = Integer.valueOf(originTime[0]);
        Xtime[1] = Integer.valueOf(originTime[1]);
        Xtime[2] = Integer.valueOf(splitTime[0]);
        Xtime[3] = Integer.valueOf(subTime[0]);
        Xtime[4] = Integer.valueOf(subTime[1]);
        Xtime[5] = Integer.valueOf(subTime[2]);

        return Xtime;
    }

    /**
     * 把给定的时间字符串变成年月日时分秒的数组表示(大写X代表是数组，更容易发现)
     */
    public static Integer[] getTimeSplit(String aTime) {
        Integer[] Xtime = new Integer[6];

        // This uses the same parsing as the instance method, applied to aTime instead of this
        // reminder's Time, so the two must change together if the time format changes.
        String[] originTime = aTime.split("-");
        String[] splitTime = originTime[2].split(" ");

        String[] subTime =  splitTime[1].split(":");

        Xtime[0] = Integer.valueOf(originTime[0]);
        Xtime[1] = Integer.valueOf(originTime[1]);
        Xtime[2] = Integer.valueOf(splitTime[0]);
        Xtime[3] = Integer.valueOf(subTime[0]);
        Xtime[4] = Integer.valueOf(subTime[1]);
        Xtime[5] = Integer.valueOf(subTime[2]);

        return Xtime;
    }

    /**
     * Only the exact string "1" counts as true; null, "0", "true" or any other text gives false.
     */
    public boolean getBefore2h() {
        if(this.Before2h != null){
            return this.Before2h.equals("1");
        }
        else {
            return false;
        }
    }

}

/*
 * Helpers for display strings: distance from the device's current location to a stored coordinate,
 * an emptiness check that also treats the text "null" as empty, width and height parsed from an
 * image file name, the user's share avatar URL, and thousand-separated numbers.
 */
package com.synolix.mgc.utils;

import android.common.UrlUtility;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.synolix.mgc.appConfig.MGCApplication;

import java.text.DecimalFormat;
import java.text.ParseException;

public class StringUtils {
    public static String getDistance(String maplocation) {
        double distance = 0;
        LatLng latLng=MGCApplication.getLocationLatLng();
        if (latLng!=null&&!isEmpty(maplocation)) {
            String[] maps = maplocation.split(",");
            if (maps.length >= 2) {
                // The stored text is longitude first, then latitude, so maps[1] becomes the LatLng
                // latitude; DistanceUtil returns meters.
                distance = DistanceUtil.getDistance(latLng, new LatLng(Double.valueOf(maps[1]), Double.valueOf(maps[0])));
            }
        }
        // Above 1000 m it shows kilometers to one decimal, e.g. 1234.5 gives "1.2 km"; otherwise
        // whole meters truncated, e.g. 999.9 gives "999 m", and no location gives "0 m".
        if (distance > 1000) {
            DecimalFormat df = new DecimalFormat("#.#");

            return df.format(distance/1000) + " km";
        } else {
            return String.valueOf((int) distance) + " m";
        }
    }
    public static int  getDistanceLong(String maplocation) {
        double distance = 0;
        LatLng latLng=MGCApplication.getLocationLatLng();
        if (latLng!=null&&!TextUtils.isEmpty(maplocation)) {
           // A value with no comma leaves the distance at zero.
           String[] maps = maplocation.split(",");
            if (maps.length >= 2) {
                distance = DistanceUtil.getDistance(latLng, new LatLng(Double.valueOf(maps[1]), Double.valueOf(maps[0])));
            }
        }
        return (int)distance;
    }
    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty here.
        if (TextUtils.isEmpty(str) || str.equals("null")) {
            return true;
        }

        return false;
    }

    public static String[] getPictureSize(String imageUrl) {
        String[] imageSize=null;
        if (!TextUtils.isEmpty(imageUrl)&&imageUrl.contains("_w")){
            int start=imageUrl.indexOf("_w");
            int end=imageUrl.indexOf(".");
            // For "dish_w640_h480.jpg" the slice is "_w640_h480", which splits to "640" and "480",
            // so the result is {"640", "480"}; without "_w" it is null.
            String size=imageUrl.substring(start,end);
            String[] s=size.split("_");
            String[] w=s[1].split("w");
            String[] h=s[2].split("h");
            h[0]=w[1];
            imageSize=h;
        }
        return imageSize;
    }


    public static String getShareAvatar(){
        if (PreferencesUtils.getUser().AvatorId.contains("http"))
            return PreferencesUtils.getUser().AvatorId;
        return UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage,PreferencesUtils.getUser().AvatorId);
    }

    public static String formatToThousandSepara(long num){
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(num);
    }

    public static int thousandSeparaToNumber(String data){
        DecimalFormat nf = new DecimalFormat("#,###");
        int  number=0;
        try {
            // "1,234" parses to 1234; text that does not parse prints the exception and leaves 0.
            number=nf.parse(data).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  number;
    }
}

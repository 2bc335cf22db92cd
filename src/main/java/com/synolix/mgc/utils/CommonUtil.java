/*
 * Static helpers that keep no state. They convert between dp and px using the density of the
 * context's display metrics, and they run regex checks on phone numbers and email addresses, where
 * null always fails.
 */
package com.synolix.mgc.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * dp/px conversion and the checks on what the user types in.
 */
public class CommonUtil {

    /** A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean checkMobileNumber(String mobileNumber) {
        return mobileNumber != null && MOBILE_NUMBER.matcher(mobileNumber).matches();
    }

    public static boolean checkEmail(String email) {
        // Leading and trailing spaces are trimmed before matching. checkMobileNumber does not
        // trim, so there " 13800000000" fails.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * A count as shown on screen, with thousands separated: 12345 gives "12,345".
     */
    public static String formatNumberString(int number) {
        return StringUtils.formatToThousandSepara(number);
    }
}

/*
 * Maps each city choice to the Android string resource that names it, and maps such a resource id
 * back to its city. Any id that is not one of the five resources resolves to SHANGHAI.
 */
package com.synolix.mgc.entity;

import com.synolix.mgc.R;

/**
 * 城市类型的枚举
 */
public enum CityType {
    SHANGHAI,
    HK,
    MACAO,
    TAIPEI,
    GUANGZHOU;

    /**
     * Returns the string resource id for this constant. Each of the five constants has its own
     * case, so the default branch only satisfies the compiler.
     */
    public int value() {
        switch (this) {
            case SHANGHAI:
                return R.string.switch_city_name_sh;
            case HK:
                return R.string.switch_city_name_xg;
            case MACAO:
                return R.string.switch_city_name_am;
            case TAIPEI:
                return R.string.switch_city_name_tb;
            case GUANGZHOU:
                return R.string.switch_city_name_guangzhou;
            default:
                return R.string.switch_city_name_sh;
        }
    }

    /**
     * Overloads the implicit valueOf(String) and inverts value(). The case labels are R.string
     * fields, so they must be compile-time constants for this switch to compile.
     */
    public static CityType valueOf(int code) {
        switch (code) {
            case R.string.switch_city_name_sh:
                return CityType.SHANGHAI;
            case R.string.switch_city_name_xg:
                return CityType.HK;
            case R.string.switch_city_name_am:
                return CityType.MACAO;
            case R.string.switch_city_name_tb:
                return CityType.TAIPEI;
            case R.string.switch_city_name_guangzhou:
                return CityType.GUANGZHOU;
            default:
                return CityType.SHANGHAI;
        }
    }
}

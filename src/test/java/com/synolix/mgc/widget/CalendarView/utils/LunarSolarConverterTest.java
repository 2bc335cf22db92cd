/*
 * Checks LunarSolarConverter.SolarToLunar on the spring festival, leap months, lunar festivals and
 * solar terms. Besides returning a Lunar, the call fills solar24Term and solarFestivalName on the
 * Solar passed in, so the tests keep that object and read it after the call.
 */
package com.synolix.mgc.widget.CalendarView.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synolix.mgc.widget.CalendarView.data.Lunar;
import com.synolix.mgc.widget.CalendarView.data.Solar;

import org.junit.Test;

public class LunarSolarConverterTest {

    private static Solar solar(int year, int month, int day) {
        // Only year, month and day are set; the term and festival fields stay null until a
        // conversion fills them.
        Solar solar = new Solar();
        solar.solarYear = year;
        solar.solarMonth = month;
        solar.solarDay = day;
        return solar;
    }

    @Test
    public void springFestivalIsFirstDayOfFirstMonth() {
        Lunar eve = LunarSolarConverter.SolarToLunar(solar(2024, 2, 9), false);
        // The day before the spring festival still belongs to the previous lunar year, as day 30
        // of month 12.
        assertEquals(2023, eve.lunarYear);
        assertEquals(12, eve.lunarMonth);
        assertEquals(30, eve.lunarDay);

        Lunar lunar = LunarSolarConverter.SolarToLunar(solar(2024, 2, 10), false);
        assertEquals(2024, lunar.lunarYear);
        assertEquals(1, lunar.lunarMonth);
        assertEquals(1, lunar.lunarDay);
        assertEquals("春节", lunar.lunarFestivalName);
    }

    @Test
    public void leapMonthFollowsItsNamesake() {
        // 2023: the second month ends on 21 March, the leap second month runs 22 March - 19 April
        Lunar before = LunarSolarConverter.SolarToLunar(solar(2023, 3, 21), false);
        assertEquals(2, before.lunarMonth);
        assertEquals(30, before.lunarDay);
        assertFalse(before.isLeap);

        Lunar leap = LunarSolarConverter.SolarToLunar(solar(2023, 3, 22), false);
        // A leap month repeats its namesake's number and is told apart only by isLeap.
        assertEquals(2, leap.lunarMonth);
        assertEquals(1, leap.lunarDay);
        assertTrue(leap.isLeap);

        Solar guyu = solar(2023, 4, 20);
        Lunar third = LunarSolarConverter.SolarToLunar(guyu, false);
        // The month after the leap month is the third, and it is not leap.
        assertEquals(3, third.lunarMonth);
        assertFalse(third.isLeap);
        assertEquals("谷雨", guyu.solar24Term);

        // 2033 has its leap month after the eleventh month
        Lunar leap11 = LunarSolarConverter.SolarToLunar(solar(2033, 12, 22), false);
        assertEquals(11, leap11.lunarMonth);
        assertTrue(leap11.isLeap);
    }

    @Test
    public void festivalsAndSolarTerms() {
        Solar midAutumn = solar(2024, 9, 17);
        Lunar lunar = LunarSolarConverter.SolarToLunar(midAutumn, false);
        assertEquals("中秋节", lunar.lunarFestivalName);
        // getChinaDayString turns day 15 into its Chinese numeral text.
        assertEquals("十五", Lunar.getChinaDayString(lunar.lunarDay));
        // A day with no solar term leaves solar24Term null.
        assertNull(midAutumn.solar24Term);

        Solar qingming = solar(2024, 4, 4);
        LunarSolarConverter.SolarToLunar(qingming, false);
        assertEquals("清明", qingming.solar24Term);

        Solar winter = solar(2024, 12, 21);
        LunarSolarConverter.SolarToLunar(winter, false);
        assertEquals("冬至", winter.solar24Term);

        Solar christmas = solar(2024, 12, 25);
        LunarSolarConverter.SolarToLunar(christmas, false);
        // Solar-calendar festivals land in solarFestivalName on the Solar.
        assertEquals("圣诞节", christmas.solarFestivalName);
    }
}

/*
 * Opens two restaurants in turn from the home list as a logged-in user and checks the detail
 * screen against the fixture JSON the backend serves: info, set menu, lunch hours, chef line, map,
 * nearby rows and the call intent. It then marks the first as wished and the second as eaten. Each
 * mark is confirmed in the backend's favorite list, in the local filtered cache and, for the wish,
 * on screen. The second restaurant also gets a quick reminder, whose alarm and stored diary are
 * checked. Backend reads go through the app's global engine, and every asynchronous result is
 * polled with AppRunner.waitFor.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Diary.DiaryDetail;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.invokeItem.DiaryDetailInvokeItem;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.PreferencesUtils;

import obrevan.mgc.greendao.FilteredRestaurantList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Restaurant detail from a home-list row: info, prices, hours, set menu, related article,
 * map, nearby, call, the wish/eaten toggles
 * stored in the backend, and a quick reminder (remind.quick) that schedules an alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class RestaurantDetailJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void detailFromHomeRowsWithTogglesCallAndReminder() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800000707");
        // Granted up front so the phone row can start ACTION_CALL without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        final ListView list = AppRunner.restaurantList(home);
        // The list adds header rows; the wrapped adapter holds only the data rows, so a data index
        // must be shifted by the header count before clicking.
        RestaurantListAdapter rows = (RestaurantListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // 玉兰阁 (with a set menu) and 石库门小馆 (without).
        String[] ids = {"CBE20B11-0362-4AE4-9DD1-D6164CCFBBBF", "E7B6C558-6F83-45BE-91B2-3A192B8F6916"};
        for (int i = 0; i < 2; i++) {
            int index = 0;
            // Linear search by id with case ignored; an id that is not in the list makes get run
            // past the end and fail the test.
            while (!rows.getData().get(index).id.toStringD().equalsIgnoreCase(ids[i])) {
                index++;
            }
            RestaurantListEntity row = rows.getData().get(index);
            String id = ids[i];
            // Expected values come from the same fixture JSON the backend serves.
            JsonObject data = restaurant(id);
            int position = list.getHeaderViewsCount() + index;
            // Items are clicked by list position, which counts the headers.
            list.performItemClick(null, position, list.getItemIdAtPosition(position));
            // Waits for up to 5 seconds for the detail the home started, then runs it.
            final RestaurantDetailActivity detail = (RestaurantDetailActivity) AppRunner.follow(home, 5000);
            assertEquals(id, detail.getIntent().getStringExtra("restaurantId"));
            // The screen counts as loaded once the wish view exists and the loading overlay is
            // gone.
            AppRunner.waitFor("detail of " + row.name, 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return detail.findViewById(R.id.image_view_restaurant_detail_wish) != null
                            && detail.findViewById(R.id.linear_layout_loading_parent).getVisibility() == View.GONE;
                }
            });
            final View modules = detail.findViewById(R.id.linear_layout_scroll_parent);
            String texts = AppRunner.visibleTexts(modules);
            assertTrue(texts, texts.contains(data.get("name").getAsString()));
            assertTrue(texts, texts.contains(data.get("tel").getAsString()));
            assertTrue(texts, texts.contains(data.get("address").getAsString()));
            // Among the prices only dinner_menu_min is checked, and the set-menu name only when
            // the fixture lists one.
            assertTrue(texts, texts.contains(data.get("dinner_menu_min").getAsString()));
            if (data.getAsJsonArray("set").size() > 0) {
                String set = data.getAsJsonArray("set").get(0).getAsJsonObject().get("name").getAsString();
                assertTrue(texts, texts.contains(set));
            }
            // Related articles (the cached article list) open the article.
            ListView articles = (ListView) modules.findViewById(R.id.list_view_restaurant_detail_discover);
            // Only the first restaurant has a related article; its id is compared ignoring case.
            if (i == 0) {
                assertEquals(1, articles.getAdapter().getCount());
                articles.performItemClick(null, 0, 0);
                Intent article = shadowOf(detail).getNextStartedActivity();
                assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
                assertTrue("B890EBCB-94AB-4589-9BC4-078E1F3CD5CC".equalsIgnoreCase(article.getStringExtra("articleId")));
            }
            // Prices and hours sit under the info tab.
            modules.findViewById(R.id.relative_layout_info).performClick();
            // Idling runs the work posted by the tab switch before the texts are read again.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            texts = AppRunner.visibleTexts(modules);
            // The first lunch slot's opening time must now be visible.
            assertTrue(texts, texts.contains(data.getAsJsonArray("opening_hours_lunch").get(0).getAsJsonObject().get("open").getAsString()));
            // The chef's "since" line shows the year the chef started.
            View chef = org.robolectric.util.ReflectionHelpers.getField(detail, "mRestaurantDetailChefView");
            assertEquals(data.get("chef_since").getAsString(),
                    ((android.widget.TextView) chef.findViewById(R.id.text_view_restaurant_detail_owner_since)).getText().toString());

            // The map module and the nearby restaurants, which open their own detail.
            assertTrue(modules.findViewById(R.id.map_view) != null);
            ListView nearby = (ListView) modules.findViewById(R.id.list_view_restaurant_detail_restaurant);
            assertTrue(nearby.getAdapter().getCount() > 0);
            // The first nearby row must open another restaurant's detail, never the one on screen.
            nearby.performItemClick(null, 0, 0);
            Intent other = shadowOf(detail).getNextStartedActivity();
            assertEquals(RestaurantDetailActivity.class.getName(), other.getComponent().getClassName());
            assertFalse(id.equalsIgnoreCase(other.getStringExtra("restaurantId")));

            // Call: the phone row dials the restaurant's number.
            modules.findViewById(R.id.linear_layout_restaurant_detail_phone).performClick();
            // Idled so the click's work runs before the started intent is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent call = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The dial Uri is tel: followed by the fixture's tel, unchanged.
            assertEquals("tel:" + data.get("tel").getAsString(), call.getData().toString());

            // Wish on the first restaurant, eaten on the second: the screen shows it and the backend keeps it.
            final boolean wish = i == 0;
            View mark = modules.findViewById(wish ? R.id.image_view_restaurant_detail_wish : R.id.text_view_restaurant_detail_eaten);
            mark.performClick();
            final String restaurantId = id;
            // Polls the backend's favorite list for up to 10 seconds, since the toggle is stored
            // asynchronously.
            AppRunner.waitFor("favorite stored", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return favorites(wish).contains(restaurantId);
                }
            });
            if (wish) {
                final ImageView wishView = (ImageView) mark;
                AppRunner.waitFor("wish shown", 5000, new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Checks the resource the drawable was created from, which must be the
                        // selected wish icon.
                        return shadowOf(wishView.getDrawable()).getCreatedFromResId() == R.mipmap.homepage_wish_selected;
                    }
                });
            }
            // Marking one list must not put the restaurant in the other.
            assertFalse(favorites(!wish).contains(id));
            // The home's filtered list cache keeps the new state too.
            AppRunner.waitFor("filtered cache", 5000, () -> (wish + "," + !wish).equals(filteredState(restaurantId)));

            if (i == 1) {
                remind(detail, id, data.get("name").getAsString());
            }
            // The back button must finish the screen with isChange set to true in its result.
            detail.findViewById(R.id.action_bar_relative_layout_left).performClick();
            assertTrue(detail.isFinishing());
            assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isChange", false));
        }
    }

    /**
     * Quick reminder: the default time (now) with the two-hour notice on is refused on the spot; a
     * later day is stored and an alarm is set.
     */
    private void remind(RestaurantDetailActivity detail, String id, String name) throws Exception {
        detail.findViewById(R.id.text_view_restaurant_detail_remind).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        View notice = content.findViewById(R.id.popup_setting_remind_in_advance_switch_iv);
        // Turns the two-hour notice on while the time is still the default, now.
        notice.performClick();
        content.findViewById(R.id.popup_setting_remind_save_tv).performClick();
        // Refused as past when both clock reads fall in one millisecond, else as less than two hours ahead.
        assertTrue(java.util.Arrays.asList(detail.getString(R.string.setting_remind_time_error1),
                detail.getString(R.string.setting_remind_time_error2)).contains(ShadowToast.getTextOfLatestToast()));
        // A refused save keeps the popup open.
        assertTrue(popup.isShowing());
        // Turns the notice off again, so the later alarm is set for the chosen time itself.
        notice.performClick();

        // Opens the pickers, drags the day wheel up (a later day), closes them and types a remark.
        content.findViewById(R.id.popup_setting_remind_time_tv).performClick();
        ViewGroup days = (ViewGroup) content.findViewById(R.id.popup_setting_remind_date_picker_view);
        // The first child of the day picker is dragged as the wheel.
        drag(days.getChildAt(0));
        content.findViewById(R.id.popup_setting_remind_time_tv).performClick();
        ((EditText) content.findViewById(R.id.popup_setting_remind_remarks_et)).setText("window table");
        // The popup shows the chosen time as "yyyy-MM-dd HH:mm".
        String chosen = ((android.widget.TextView) content.findViewById(R.id.popup_setting_remind_time_tv)).getText().toString();
        // Both sides are yyyy-MM-dd, so string order is date order: 2027-03-06 compares greater
        // than 2027-03-05.
        assertTrue(chosen, chosen.substring(0, 10).compareTo(String.format("%1$tY-%1$tm-%1$td", Calendar.getInstance())) > 0);
        content.findViewById(R.id.popup_setting_remind_save_tv).performClick();

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        // Polls for up to 10 seconds for the first alarm to appear.
        AppRunner.waitFor("reminder alarm", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !alarms.getScheduledAlarms().isEmpty();
            }
        });
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The trigger, formatted to the minute in the default zone, must match the popup text, so
        // no two-hour lead is applied with the notice off.
        assertEquals(chosen, String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM", alarm.getTriggerAtMs()));
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.synolix.mgc.RemindReceiver", fire.getAction());
        assertEquals(id, fire.getStringExtra("restaurantId"));
        assertEquals(name, fire.getStringExtra("Title"));
        // The scheduled broadcast is marked as a first firing with 2HoursAgo true.
        assertTrue(fire.getBooleanExtra("2HoursAgo", false));

        // The backend keeps the reminder on a diary of its own, with the chosen time and remark.
        DiaryDetailInvokeItem get = (DiaryDetailInvokeItem) MGCApplication.getGlobalEngine()
                .invoke(new DiaryDetailInvokeItem(fire.getStringExtra("DiaryId")), 3);
        DiaryDetail diary = get.getOutPut().diaryDetail;
        // Both ids are upper-cased before comparing, so a difference in case does not matter.
        assertEquals(fire.getStringExtra("RemindId").toUpperCase(), diary.RemindDetails.get(0).Id.toUpperCase());
        assertEquals("window table", diary.RemindDetails.get(0).Remark);
        // The stored time adds seconds to the minute shown: 2027-03-06 19:30 becomes 2027-03-06
        // 19:30:00.
        assertEquals(chosen + ":00", diary.RemindDetails.get(0).Time);
    }

    private static void drag(View wheel) {
        // Each drag moves a fifth of the wheel's height, or 60 pixels when the wheel has not been
        // laid out.
        float step = wheel.getHeight() > 0 ? wheel.getHeight() / 5f : 60f;
        long t = SystemClock.uptimeMillis();
        // Worked: with a 300-pixel wheel the step is 60, so the finger goes down at y 300, moves
        // to 285, 270, 255 and 240 at 200 ms intervals and lifts at 240 after one second, an
        // upward drag of one step.
        float y = 300f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int k = 1; k <= 4; k++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * k, MotionEvent.ACTION_MOVE, 10, y - step * k / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y - step, 0));
        // Advances the main looper by two seconds so the wheel's scroll settles on the new day.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** The wish and eaten flags of the restaurant's row in the filtered list cache, or "" without a row. */
    private static String filteredState(String id) {
        // Scans every cached row and compares ids ignoring case.
        for (FilteredRestaurantList row : DbService.loadAllFilterCountRestaurant()) {
            if (row.getId().equalsIgnoreCase(id)) {
                // Joins both flags, so callers compare against strings such as true,false.
                return row.getWish() + "," + row.getEaten();
            }
        }
        return "";
    }

    private static List<String> favorites(boolean wish) {
        // Asks the backend through the global engine for the logged-in user's favorites and
        // returns either the wish ids or the eaten ids.
        FavoriteListInvokeItem item = (FavoriteListInvokeItem) MGCApplication.getGlobalEngine()
                .invoke(new FavoriteListInvokeItem(PreferencesUtils.getUser().Id), 3);
        return wish ? item.getOutPut().favoriteListEntity.wishList : item.getOutPut().favoriteListEntity.eatenList;
    }

    static JsonObject restaurant(String id) {
        // Parses the fixture from the classpath on every call; it is package-private so other
        // tests in the package can reuse it.
        JsonObject all = JsonParser.parseReader(new InputStreamReader(
                RestaurantDetailJobTest.class.getResourceAsStream("/backend/data.json"), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (com.google.gson.JsonElement r : all.getAsJsonArray("restaurants")) {
            if (r.getAsJsonObject().get("id").getAsString().equalsIgnoreCase(id)) {
                return r.getAsJsonObject();
            }
        }
        // Fails the test when no fixture restaurant has that id, compared ignoring case.
        throw new AssertionError("no restaurant " + id);
    }
}

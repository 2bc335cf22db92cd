/*
 * Switches the language twice from whatever language is stored, so both directions are covered and
 * the app ends in its starting language, then logs out. openSettings reaches SettingActivity from
 * the "me" tab, and AppRunner.follow waits for the next screen that is started. Each switch
 * finishes the old home, so home is reassigned to the new one after every reload. text() and
 * articleTexts() then read the rebuilt home's labels and the article page, which should follow the
 * new language.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.fragment.BestSelectFragment;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Settings from the "me" tab. The language switch reloads the app (LoadingActivity with
 * "relaod") and the home's fixed texts and the article dates follow the language; logout wipes
 * the login and returns home.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void languageSwitchReloadsInTheOtherLanguageAndLogoutWipesTheLogin() throws Exception {
        IndexActivity home = AppRunner.boot();
        // A logged-in user is needed so that Settings shows the logout button used after the loop.
        AppRunner.login("13900000021");
        for (int round = 0; round < 2; round++) {
            // true means Chinese: in that case the assertions below expect the English labels
            // after the switch.
            boolean chinese = PreferencesUtils.getLanguage();
            Activity settings = openSettings(home);
            // Clears the started-screens queue so that follow() below picks up the reload and not
            // an earlier start.
            AppRunner.forgetStarted();
            settings.findViewById(R.id.image_view_language).performClick();
            // The icon now shows the language just switched to: English after leaving Chinese,
            // Chinese after leaving English.
            assertEquals(chinese ? R.mipmap.setting_language_en : R.mipmap.setting_language_cn,
                    shadowOf(((ImageView) settings.findViewById(R.id.image_view_language)).getDrawable()).getCreatedFromResId());
            Activity loading = AppRunner.follow(settings, 5000);
            assertTrue(loading instanceof LoadingActivity);
            assertTrue(loading.getIntent().getBooleanExtra("relaod", false));
            // The reload finishes both the old home and Settings, so neither stays behind the new
            // home.
            assertTrue(home.isFinishing() && settings.isFinishing());
            // The longer 30 s limit gives the reload time to load all the home data again.
            home = (IndexActivity) AppRunner.follow(loading, 30000);
            assertEquals(!chinese, PreferencesUtils.getLanguage());
            // The home's fixed texts follow: a tab label and the filter bar's set-menu box.
            assertEquals(chinese ? "Restaurants" : "餐厅", text(home, R.id.tab_band_list));
            assertEquals(chinese ? "Set menu" : "套餐", text(home, R.id.checkbox_meal_set_second));
            // The article date is written year first in Chinese, day first in English.
            String texts = articleTexts(home);
            // After leaving Chinese the date is written day first; after leaving English it is
            // written year first.
            assertTrue(texts, texts.contains(chinese ? "20/05/2024" : "2024.05.20"));
        }

        Activity settings = openSettings(home);
        AppRunner.forgetStarted();
        settings.findViewById(R.id.button_log_out).performClick();
        assertFalse(PreferencesUtils.isLogin());
        assertNull(PreferencesUtils.getUser());
        // Logout finishes the home, and follow() then finds a fresh IndexActivity.
        assertTrue(home.isFinishing());
        Activity next = AppRunner.follow(settings, 5000);
        assertTrue(next instanceof IndexActivity);
        // Logged out, the "me" tab opens the login, whose gear opens Settings: it offers no logout.
        next.findViewById(R.id.tab_my).performClick();
        Activity login = AppRunner.follow(next, 5000);
        login.findViewById(R.id.image_view_setting).performClick();
        Activity again = AppRunner.follow(login, 5000);
        // Without a login, Settings hides the logout button.
        assertEquals(View.GONE, again.findViewById(R.id.button_log_out).getVisibility());
    }

    private static Activity openSettings(IndexActivity home) throws Exception {
        home.findViewById(R.id.tab_my).performClick();
        // The tab's fragment is added by a transaction; running it now makes the setting row exist
        // before findViewById.
        home.getSupportFragmentManager().executePendingTransactions();
        AppRunner.forgetStarted();
        home.findViewById(R.id.linear_layout_setting).performClick();
        Activity settings = AppRunner.follow(home, 5000);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the newest article (the first row of the best-select tab) and returns its texts. */
    private static String articleTexts(IndexActivity home) throws Exception {
        home.findViewById(R.id.tab_best_select).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        ListView list = null;
        // If no BestSelectFragment is attached, list stays null and the measure call below fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BestSelectFragment) {
                list = (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        // These raw ints are read as measure specs whose mode is UNSPECIFIED, since the mode lives
        // in the top two bits; the layout call then gives the list its 1080×5000 bounds so that
        // child 0 exists.
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        AppRunner.forgetStarted();
        // Child 0 is the first row, taken to be the newest article.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        final Activity detail = AppRunner.start(open);
        // A one-element array lets the anonymous Callable hand back the last texts it read.
        final String[] texts = new String[1];
        AppRunner.waitFor("article", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                texts[0] = AppRunner.visibleTexts(detail.getWindow().getDecorView());
                return texts[0].contains("台北信义区的寿司 Sushi in Xinyi");
            }
        });
        // Finishing the detail screen returns to the home before the next round or the logout.
        detail.finish();
        return texts[0];
    }
}

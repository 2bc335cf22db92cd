package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.MainActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.fragment.BestSelectFragment;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Job 22: a user with can_preview=1 turns the preview mode on and off in the left menu of the old
 * home (its only switch); the app reloads and then lists the draft articles the stand-in serves
 * only for preview=1. Logout is refused while it is on. Others get no switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class PreviewJobTest {

    private static final String DRAFT = "草稿：夏季新菜单 Draft: summer menus";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppRunner.backend();
    }

    @Test
    public void previewUserSwitchesDraftsOnAndOff() throws Exception {
        AppRunner.boot();
        AppRunner.login("13900000022");
        // The stand-in makes this account a previewer, as the next start and login read it.
        backend.userField("13900000022", "can_preview", "1");
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13900000022");
        assertFalse(articles(home).contains(DRAFT));

        home = toggle();
        assertTrue(PreferencesUtils.getPreview());
        assertTrue(articles(home).contains(DRAFT));
        Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.button_log_out).performClick();
        assertEquals(settings.getString(R.string.setting_preview_mode_log_out), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesUtils.isLogin());

        home = toggle();
        assertFalse(PreferencesUtils.getPreview());
        assertFalse(articles(home).contains(DRAFT));
    }

    @Test
    public void otherUsersGetNoPreviewSwitch() throws Exception {
        AppRunner.boot();
        AppRunner.login("13900000023");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause();
        assertEquals(View.GONE, home.get().findViewById(R.id.image_view_left_menu_preview).getVisibility());
    }

    private static IndexActivity toggle() throws Exception {
        AppRunner.forgetStarted();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = home.get();
        Activity loading;
        try {
            View toggle = main.findViewById(R.id.image_view_left_menu_preview);
            assertEquals(View.VISIBLE, toggle.getVisibility());
            toggle.performClick();
            loading = AppRunner.follow(main, 5000);
        } finally {
            home.pause();
        }
        assertTrue(loading.getClass().getName(), loading instanceof LoadingActivity);
        assertTrue(loading.getIntent().getBooleanExtra("relaod", false));
        return (IndexActivity) AppRunner.follow(loading, 30000);
    }

    private static String articles(IndexActivity home) {
        home.findViewById(R.id.tab_best_select).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BestSelectFragment) {
                ListView list = (ListView) f.getView().findViewById(R.id.list_view);
                list.measure(1080, 8000);
                list.layout(0, 0, 1080, 8000);
                return AppRunner.visibleTexts(list);
            }
        }
        return "";
    }
}

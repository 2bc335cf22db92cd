/*
 * Checks the preview mode from Settings for one account. Before the backend marks the account as a
 * previewer, Settings shows no switch. Once BackendServer.userField sets can_preview, a fresh boot
 * and login show the switch. Each toggle goes through LoadingActivity back to a new IndexActivity,
 * and the best-select list must then include or exclude the draft article. While preview is on,
 * logout must leave the user logged in and show a toast. The settings, toggle and articles helpers
 * perform the taps the user would.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.fragment.BestSelectFragment;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * A user with can_preview=1 turns the preview mode on and off in Settings (from the "me"
 * tab); the app reloads and then lists the draft articles the stand-in serves only for preview=1.
 * Logout is refused while it is on. Before the account is a previewer it gets no switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobTest {

    /**
     * The draft title that must appear only while preview is on.
     */
    private static final String DRAFT = "草稿：夏季新菜单 Draft: summer menus";
    /**
     * Kept so the test can change this account's fields on the server it started.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppRunner.backend();
    }

    @Test
    public void previewUserSwitchesDraftsOnAndOff() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13900000022");
        // Not a previewer yet: no switch.
        assertFalse(settings(home).findViewById(R.id.image_view_preview).isShown());
        // The stand-in makes this account a previewer, as the next start and login read it.
        backend.userField("13900000022", "can_preview", "1");
        home = AppRunner.boot();
        AppRunner.login("13900000022");
        // Even as a previewer, the drafts stay hidden until the mode is switched on.
        assertFalse(articles(home).contains(DRAFT));

        home = toggle(home);
        assertTrue(PreferencesUtils.getPreview());
        assertTrue(articles(home).contains(DRAFT));
        Activity settings = settings(home);
        settings.findViewById(R.id.button_log_out).performClick();
        // The logout tap must show the preview-mode toast and keep the session, which the next
        // assertion checks.
        assertEquals(settings.getString(R.string.setting_preview_mode_log_out), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesUtils.isLogin());

        // A second toggle, again through a reload, turns the mode off and hides the draft.
        home = toggle(home);
        assertFalse(PreferencesUtils.getPreview());
        assertFalse(articles(home).contains(DRAFT));
    }

    /** Settings as the user opens it: the "me" tab, then its settings row. */
    private static Activity settings(IndexActivity home) throws Exception {
        home.findViewById(R.id.tab_my).performClick();
        // Runs the tab's fragment transaction right away, so the settings row exists before it is
        // looked up.
        home.getSupportFragmentManager().executePendingTransactions();
        AppRunner.forgetStarted();
        home.findViewById(R.id.linear_layout_setting).performClick();
        return AppRunner.follow(home, 5000);
    }

    private static IndexActivity toggle(IndexActivity home) throws Exception {
        Activity settings = settings(home);
        View toggle = settings.findViewById(R.id.image_view_preview);
        assertTrue(toggle.isShown());
        toggle.performClick();
        Activity loading = AppRunner.follow(settings, 5000);
        assertTrue(loading.getClass().getName(), loading instanceof LoadingActivity);
        // The reload must be requested with the boolean extra "relaod" set to true.
        assertTrue(loading.getIntent().getBooleanExtra("relaod", false));
        // Allows 30000 for the reload, longer than the 5000 used for plain screen changes, before
        // expecting the new home activity.
        return (IndexActivity) AppRunner.follow(loading, 30000);
    }

    private static String articles(IndexActivity home) {
        home.findViewById(R.id.tab_best_select).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BestSelectFragment) {
                // The list is measured and laid out so its rows exist for visibleTexts.
                ListView list = (ListView) f.getView().findViewById(R.id.list_view);
                list.measure(1080, 8000);
                list.layout(0, 0, 1080, 8000);
                return AppRunner.visibleTexts(list);
            }
        }
        // If no BestSelectFragment is attached, the empty string makes every contains(DRAFT) check
        // false.
        return "";
    }
}

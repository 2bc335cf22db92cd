/*
 * Launches the app from its launcher intent, as a user would, and checks that it reaches
 * IndexActivity with a restaurant list. Then it taps three home tabs in turn and checks that
 * exactly one fragment is shown after each tap. The screen's class and visible texts are printed
 * to standard output.
 */
package com.synolix.mgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.fragment.BandListFragment;
import com.synolix.mgc.fragment.BestSelectFragment;
import com.synolix.mgc.fragment.SavourFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start as users make it: the launcher intent on LoadingActivity under MGCApplication, through
 * the guide of a first start, to the home. It prints that screen's class and its visible texts
 * (the README's start command runs this class). The "me" tab asks for a login first
 * (ProfileJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The address must be set before Robolectric creates the application for the first test.
     */
    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void startsIntoTheHomeTabsWithTheRestaurantList() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity loading = AppRunner.start(launcher);
        assertTrue(loading instanceof LoadingActivity);

        // follow gives the loading screen 30 s to move on, and pastGuide leaves the screen as it
        // is when no guide appears.
        final FragmentActivity home = (FragmentActivity) AppRunner.pastGuide(AppRunner.follow(loading, 30000));
        assertTrue(home instanceof IndexActivity);
        // Waiting for rows here means the home's first load from the backend has arrived before
        // the texts are printed.
        final ListView restaurants = AppRunner.restaurantList(home);
        String texts = AppRunner.visibleTexts(home.getWindow().getDecorView());
        System.out.println("Screen: " + home.getClass().getName() + "\n" + texts);

        // The two arrays run in parallel: the tab at index i must show the fragment class at index
        // i.
        int[] tabs = {R.id.tab_best_select, R.id.tab_savour, R.id.tab_band_list};
        Class<?>[] shown = {BestSelectFragment.class, SavourFragment.class, BandListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            AppRunner.waitFor("tab " + i, 5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // executePendingTransactions returns false once there is nothing left to run,
                    // and that ends the wait.
                    return !home.getSupportFragmentManager().executePendingTransactions();
                }
            });
            Fragment visible = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden()) {
                    // A second fragment that is not hidden makes this assertion fail, so exactly
                    // one fragment may be visible.
                    assertEquals(null, visible);
                    visible = fragment;
                }
            }
            assertEquals(shown[i], visible.getClass());
        }
    }
}

/*
 * Logs in, marks four restaurants as eaten from the home list, and waits until the "my" tab shows
 * 7 stars. Tapping the star collection starts ShareCollectedStarActivity for a result with the
 * user profile, and the card's counts and name are checked. "share" finishes the card with a
 * picture path, and that result is fed back to the home, which should show the share sheet with
 * four options.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.User.ShareCollectedStarActivity;
import com.synolix.mgc.entity.UserProfile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The star collection of the "my" tab opens ShareCollectedStarActivity (10034) with the
 * profile; "share" saves the card as a picture, hands back its path, and the tab offers it to share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareStarJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Before
    public void forgetEarlierTests() {
        // Resets what AppRunner kept from earlier tests before this test starts.
        AppRunner.forgetEarlierTests();
    }

    @Test
    public void savesTheStarCardAndOffersItForSharing() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800002001");
        // Per the trailing comments, the stars are 3 + 2 + 1 + 1 = 7, the total the star count
        // waits for below.
        AppRunner.toggleOnHomeList(home, "玉兰阁", R.id.linear_layout_home_page_eaten);      // three stars
        AppRunner.toggleOnHomeList(home, "塞纳之光", R.id.linear_layout_home_page_eaten);    // two stars
        AppRunner.toggleOnHomeList(home, "石库门小馆", R.id.linear_layout_home_page_eaten);  // one star
        AppRunner.toggleOnHomeList(home, "椒麻堂", R.id.linear_layout_home_page_eaten);      // one star
        final View my = AppRunner.showMyTab(home);
        AppRunner.waitFor("star count", 10000,
                () -> "7".equals(((TextView) my.findViewById(R.id.text_view_star_count)).getText().toString()));

        my.findViewById(R.id.relative_layout_star_collect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The mask keeps the low 16 bits; the support library sets upper bits when a fragment
        // starts the request, so the request code itself is 10034.
        assertEquals(10034, request.requestCode & 0xffff);
        UserProfile profile = request.intent.getParcelableExtra("userProfile");
        // Two of the four restaurants give one star, so the profile counts "2" one-star places.
        assertEquals("2", profile.OneStar);
        Activity card = AppRunner.start(request.intent);
        assertEquals(ShareCollectedStarActivity.class, card.getClass());
        // Counts by star level: one three-star, one two-star and two one-star restaurants,
        // matching the marks made above.
        assertEquals(card.getString(R.string.share_star_count, "1"), text(card, R.id.text_view_star_count_three));
        assertEquals(card.getString(R.string.share_star_count, "1"), text(card, R.id.text_view_star_count_two));
        assertEquals(card.getString(R.string.share_star_count, "2"), text(card, R.id.text_view_star_count_one));
        assertEquals("用户2001", text(card, R.id.text_view_name));

        card.findViewById(R.id.relative_layout_share).performClick();
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        String path = shadowOf(card).getResultIntent().getStringExtra("shareImagePath");
        File picture = new File(path);
        // The path is the failure message, so a missing or empty file names where it was expected.
        assertTrue(path, picture.isFile() && picture.length() > 0);
        assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);

        // Back on the tab: the share sheet offers the picture; WeChat is tried (the stand-in refuses).
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        PopupWindow sheet = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        GridView options = (GridView) sheet.getContentView().findViewById(R.id.grid_view_share);
        assertEquals(4, options.getAdapter().getCount());
        // Option 1 is expected to end in a toast naming WEIXIN, which shows the platform share was
        // attempted.
        options.performItemClick(null, 1, options.getAdapter().getItemId(1));
        AppRunner.waitFor("share tried", 5000,
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("WEIXIN"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

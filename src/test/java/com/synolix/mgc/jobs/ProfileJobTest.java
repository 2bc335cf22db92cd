/*
 * Drives the profile flow through the running app and backend. Tapping the my tab while logged out
 * starts the login for a result; the test runs that login and hands its result back so the tab
 * shows the user. It then marks restaurants on the home list and reads the totals and the lists
 * back from the my tab. Last, it walks the avatar chain of chooser, cropper and upload, and checks
 * the stored key both in preferences and on the image host. Each started activity is taken from
 * the shadow's queue, and its result is delivered to the home in the order the app expects.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.cropimage.CropImage;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logged out, the "my" tab opens the login first and shows the user once logged in. It
 * shows the stars of the eaten restaurants and the counts of user.profile, the wish and eaten
 * lists, and takes a new avatar (album, CropImage 1004, image.sts, OSS, image.green, user.update).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Before
    public void forgetEarlierTests() {
        AppRunner.forgetEarlierTests();
    }

    @Test
    public void showsStarsAndListsAndUploadsAnAvatar() throws Exception {
        final IndexActivity home = AppRunner.boot();
        // Logged out, this click does not switch tabs but starts the login for a result; FromTag
        // must be 10007 and the list tab must stay checked.
        home.findViewById(R.id.tab_my).performClick();
        ShadowActivity.IntentForResult gate = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(10007, gate.intent.getIntExtra("FromTag", 0));
        assertTrue(((RadioButton) home.findViewById(R.id.tab_band_list)).isChecked());
        // The login runs from the very intent the home sent, and its result code and data are
        // handed back to the home in place of the framework's result delivery.
        Activity login = AppRunner.start(gate.intent);
        AppRunner.login(login, "13800001801");
        shadowOf(home).receiveResult(gate.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Flushes the fragment transaction the result triggers, so the my tab's views exist before
        // they are looked up.
        home.getSupportFragmentManager().executePendingTransactions();
        final TextView name = (TextView) home.findViewById(R.id.text_view_user_name_title);
        // Polls for up to 10 seconds; the expected name is the one the backend gives the user
        // logged in with that number.
        AppRunner.waitFor("the user on the my tab", 10000, () -> name.isShown() && "用户1801".equals(name.getText().toString()));
        // Switches back to the list tab, because the marks are toggled on home-list rows.
        home.findViewById(R.id.tab_band_list).performClick();
        AppRunner.toggleOnHomeList(home, "玉兰阁", R.id.linear_layout_home_page_eaten);      // three stars
        AppRunner.toggleOnHomeList(home, "塞纳之光", R.id.linear_layout_home_page_eaten);    // two stars
        AppRunner.toggleOnHomeList(home, "石库门小馆", R.id.linear_layout_home_page_wish);

        View my = AppRunner.showMyTab(home);
        final TextView stars = (TextView) my.findViewById(R.id.text_view_star_count);
        // Stars add up over eaten restaurants only: three plus two gives 5, and the wished one
        // adds nothing.
        AppRunner.waitFor("star count", 10000, () -> "5".equals(stars.getText().toString()));
        assertEquals(home.getString(R.string.user_profile_note_count, "0"), text(my, R.id.text_view_note_count));
        assertEquals(home.getString(R.string.user_profile_post_count, "0"), text(my, R.id.text_view_post_count));

        // The tabs: wish first, eaten second; opening one lists its restaurants.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) my.findViewById(R.id.layout_tab_parent)).getChildAt(0);
        // Child 0 of the strip is not checked; child 1 is the wish tab with one restaurant and
        // child 2 is the eaten tab with two.
        assertEquals("1", text(tabs.getChildAt(1), R.id.text_view_count));
        assertEquals("2", text(tabs.getChildAt(2), R.id.text_view_count));
        ListView list = (ListView) my.findViewById(R.id.list_view);
        tabs.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The same ListView is read after each tab click, so it must swap its rows to the tab just
        // opened.
        String eaten = rows(list);
        assertTrue(eaten, eaten.contains("玉兰阁") && eaten.contains("塞纳之光") && !eaten.contains("石库门小馆"));
        tabs.getChildAt(1).performClick();
        String wished = rows(list);
        assertTrue(wished, wished.contains("石库门小馆") && !wished.contains("玉兰阁"));

        // Avatar: tap it, pick "album", the album hands back a picture, CropImage (1004) squares it.
        my.findViewById(R.id.image_view_avatar).performClick();
        // Item 1 is the second entry of the avatar dialog, the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        // A 640 by 480 solid-colour JPEG at quality 90 is written to the cache dir and returned
        // with RESULT_OK as the picker's data Uri.
        File picture = new File(home.getCacheDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 40, 60));
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, since a request started from a fragment can carry
        // extra bits above the code the screen asked for.
        assertEquals(1004, crop.requestCode & 0xffff);
        // The cropper runs from the intent the home sent; pressing save sets its result, which is
        // then delivered to the home in the same way as the login's.
        Activity cropper = AppRunner.start(crop.intent);
        cropper.findViewById(R.id.crop_save).performClick();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload and the user update finish asynchronously, so this polls for up to 20 seconds
        // until AvatorId takes the user/ prefix; that value is the image-host key read back below.
        AppRunner.waitFor("avatar stored", 20000, () -> PreferencesUtils.getUser().AvatorId.startsWith("user/"));
        String key = PreferencesUtils.getUser().AvatorId;

        // Read back: the tab shown again reloads the user from the backend (user.info) ...
        home.findViewById(R.id.tab_band_list).performClick();
        AppRunner.showMyTab(home);
        // Showing the tab again reloads the user, and the key must come through that round trip
        // unchanged.
        assertEquals(key, PreferencesUtils.getUser().AvatorId);
        // ... and the image host serves the uploaded JPEG under that key.
        HttpURLConnection image = (HttpURLConnection) new URL(
                PreferencesUtils.getSystemConfig().BaseUrlImage + key).openConnection();
        // The host must answer 200, and the body must start with 0xFF 0xD8, the JPEG
        // start-of-image marker.
        assertEquals(200, image.getResponseCode());
        InputStream in = image.getInputStream();
        assertEquals(0xff, in.read());
        assertEquals(0xd8, in.read());
        in.close();
    }

    /**
     * Returns the text of the descendant with this id; it fails with a cast or null error if that
     * view is absent or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Joins the visible texts of every row, each built fresh with a null convertView, with no
     * separator, so callers can only test whether a name is contained; rows typed
     * IGNORE_ITEM_VIEW_TYPE are skipped.
     */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) != ListAdapter.IGNORE_ITEM_VIEW_TYPE) {
                out.append(AppRunner.visibleTexts(adapter.getView(i, null, list)));
            }
        }
        return out.toString();
    }
}

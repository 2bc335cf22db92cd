/*
 * Opens the feedback screen from settings and checks that the mail button starts a mailto intent
 * wrapped in a chooser. It then long-presses each QR code and saves it through the first item of
 * the dialog. After each save the test waits until the Download folder holds one more file and one
 * more toast has shown, so each image is counted separately.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.LeftMenu.FeedBackActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** Feedback from Settings: the mail button opens a mail chooser, a long press saves each QR code. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void mailGoesToTheFeedbackAddressAndBothQrCodesAreSaved() throws Exception {
        AppRunner.boot();
        Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Clears the starts recorded during boot, so follow picks up the feedback screen and not
        // an earlier activity.
        AppRunner.forgetStarted();
        settings.findViewById(R.id.linear_layout_feed_back).performClick();
        final Activity feedback = AppRunner.follow(settings, 5000);
        assertTrue(feedback instanceof FeedBackActivity);

        feedback.findViewById(R.id.button_email).performClick();
        // The chooser is started for result, and the mail intent itself is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        final File download = new File(Environment.getExternalStorageDirectory(), "Download");
        // The toast count before any save. The wait compares against this baseline because toasts
        // from boot may already be counted.
        final int toasts = ShadowToast.shownToastCount();
        int[] qrCodes = {R.id.image_view_wei_xin, R.id.image_view_wei_bo};
        for (int i = 0; i < qrCodes.length; i++) {
            // performLongClick returns true only when a long-click listener consumed the press.
            assertTrue(feedback.findViewById(qrCodes[i]).performLongClick());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView items = dialog.getListView();
            assertEquals(feedback.getString(R.string.picture_save), items.getAdapter().getItem(0).toString());
            shadowOf(dialog).clickOnItem(0);
            // With i = 0 the wait expects one file and baseline + 1 toasts; with i = 1 it expects
            // two files and baseline + 2. This holds only if Download starts empty.
            final int saved = i + 1;
            AppRunner.waitFor("saved QR code " + saved, 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // listFiles returns null while the folder does not exist yet, hence the null
                    // check.
                    File[] files = download.listFiles();
                    return files != null && files.length == saved && ShadowToast.shownToastCount() == toasts + saved;
                }
            });
            assertEquals(feedback.getString(R.string.picture_save_success, download.getAbsolutePath()),
                    ShadowToast.getTextOfLatestToast());
        }
        // Every saved file must be a non-empty .jpg; the file name serves as the failure message.
        for (File f : download.listFiles()) {
            assertTrue(f.getName(), f.getName().endsWith(".jpg") && f.length() > 0);
        }
    }
}

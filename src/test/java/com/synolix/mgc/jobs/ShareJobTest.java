/*
 * Opens a restaurant detail from the home list and an article by its id, then opens the share
 * sheet on each. share() finds the option by its shareType, taps it, runs one second of
 * main-looper work, and checks the final toast and that the sheet has closed. The copy option is
 * verified by reading the clipboard through clipboard(). The class runs with AppRunner.RealSleep
 * among its shadows.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.widget.SharePopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The share sheet (SharePopupWindow → utils/Share) from the restaurant detail and from an
 * article. The Umeng stand-in cannot reach any platform, so a platform share ends in the app's
 * failure toast; "copy" puts the page's share link on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class ShareJobTest {

    /**
     * Id of the article opened directly; its share link must end with it.
     */
    private static final String ARTICLE = "B890EBCB-94AB-4589-9BC4-078E1F3CD5CC";

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void shareFromRestaurantAndArticle() throws Exception {
        IndexActivity home = AppRunner.boot();
        final ListView list = AppRunner.restaurantList(home);
        // The list wraps its adapter for the header views, so it is unwrapped to read the data of
        // the first restaurant, whose id the copied link must end with.
        RestaurantListEntity row = ((RestaurantListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData().get(0);
        // Header views come before the data rows, so the first restaurant sits at position
        // getHeaderViewsCount().
        int position = list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        final Activity detail = AppRunner.follow(home, 5000);
        // The share text view appears only once the detail content is shown, so its presence marks
        // the page as loaded.
        AppRunner.waitFor("restaurant detail", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.text_view_restaurant_detail_share) != null;
            }
        });
        // The action-bar share button: WeChat fails with the app's toast, copy puts the link on the clipboard.
        detail.findViewById(R.id.action_bar_relative_layout_right).performClick();
        share(detail, SharePopupWindow.WE_CHAT, "Sharing to WEIXIN is not available in this build");
        detail.findViewById(R.id.text_view_restaurant_detail_share).performClick();
        share(detail, SharePopupWindow.TEXT, detail.getString(R.string.share_copy_success));
        // The link ends with the restaurant id in toStringD form, upper-cased.
        assertTrue(clipboard().endsWith("share/restaurant/" + row.id.toStringD().toUpperCase()));

        // An article opened by its id: copy gives the article's link.
        final Activity article = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("articleId", ARTICLE));
        // Before the article has loaded, share only says it cannot share yet.
        article.findViewById(R.id.action_bar_relative_layout_right).performClick();
        // Toast shown while the article is still loading.
        final String notYet = article.getString(R.string.share_error);
        // Each poll clears the toasts and taps share again, so the loop ends at the first tap that
        // does not give the not-yet toast.
        AppRunner.waitFor("article", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowToast.reset();
                article.findViewById(R.id.action_bar_relative_layout_right).performClick();
                return !notYet.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // share() uses the latest popup, which is the sheet opened by the last tap of the loop.
        share(article, SharePopupWindow.TEXT, article.getString(R.string.share_copy_success));
        assertTrue(clipboard().endsWith("share/article/" + ARTICLE));
    }

    /** Taps the option of the given type on the shown share sheet and checks the toast it ends with. */
    private static void share(Activity screen, int type, String toast) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SharePopupWindow);
        assertTrue(popup.isShowing());
        GridView options = (GridView) popup.getContentView().findViewById(R.id.grid_view_share);
        int index = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // If several options match, the last one wins; if none matches, index stays -1.
            if (((com.synolix.mgc.entity.ShareOption) options.getAdapter().getItem(i)).shareType == type) {
                index = i;
            }
        }
        ShadowToast.reset();
        options.performItemClick(null, index, options.getAdapter().getItemId(index));
        // A second of main-looper time lets the delayed share result post its toast and close the
        // sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(!popup.isShowing());
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // String.valueOf turns an empty clipboard into "null", so the endsWith checks fail instead
        // of throwing.
        return String.valueOf(cm.getText());
    }
}

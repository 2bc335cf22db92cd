/*
 * Follows one restaurant from the list into its detail, then into the photo album grouped by day,
 * then into a picture viewer, and checks likes there. The class first clears the preferences
 * cached by PreferencesUtils so the test starts logged out. While logged out, a like must open
 * LoginActivity and change nothing. After AppRunner.login, likes and unlikes must update the count
 * and the heart icon, and a direct album request through the global engine must show the backend
 * kept both likes. The like and text helpers do the click, wait and read steps.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.Homepage.CommendPictureAlbumActivity;
import com.synolix.mgc.activity.Homepage.CommendPictureDetailActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CommendPicture;
import com.synolix.mgc.entity.CommendPictureAlbum;
import com.synolix.mgc.invokeItem.CommendPictureAlbumInvokeItem;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The restaurant's photo album (CommendPictureAlbumActivity, reached from the detail's
 * pictures module with the restaurant id in "restaurantName"), a picture opened from the album in
 * CommendPictureDetailActivity, and likes (photo.poll, login-gated) stored in the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class PhotoAlbumJobTest {

    /**
     * The restaurant whose album is checked. Its id is matched against list entities and the album
     * intent without regard to case.
     */
    private static final String RESTAURANT = "CBE20B11-0362-4AE4-9DD1-D6164CCFBBBF"; // 玉兰阁, 4 photos on 4 days

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
        // PreferencesUtils keeps the preferences of the first application of this JVM, where an
        // earlier test may have logged in; dropping them starts this one logged out.
        for (String name : new String[] {"setting", "editor"}) {
            java.lang.reflect.Field field = PreferencesUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void albumFromTheDetailAndLikes() throws Exception {
        IndexActivity home = AppRunner.boot();
        // The list has header views, so the adapter is a HeaderViewListAdapter. The restaurant
        // data sits in the wrapped RestaurantListAdapter.
        final ListView list = AppRunner.restaurantList(home);
        java.util.List<com.synolix.mgc.entity.Restaurnat.RestaurantListEntity> entities =
                ((com.synolix.mgc.adapter.RestaurantListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                        .getWrappedAdapter()).getData();
        int row = -1;
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).id.toStringD().equalsIgnoreCase(RESTAURANT)) {
                // Adapter positions count the headers first: with one header, the entity at index
                // 2 is row 3. If the id matches more than once, the last match wins, and if it
                // never matches, row stays -1.
                row = list.getHeaderViewsCount() + i;
            }
        }
        assertTrue(row >= 0);
        // Passing a null view is enough here, since the click is keyed by position and id.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        final Activity detail = AppRunner.follow(home, 5000);
        // The pictures module appears only after the detail data loads, so the test polls for the
        // view before clicking it.
        AppRunner.waitFor("pictures module", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.linear_layout_picture_album) != null;
            }
        });
        detail.findViewById(R.id.linear_layout_picture_album).performClick();
        Activity album = AppRunner.follow(detail, 5000);
        assertTrue(album instanceof CommendPictureAlbumActivity);
        assertTrue(RESTAURANT.equalsIgnoreCase(album.getIntent().getStringExtra("restaurantName")));
        final ListView sections = (ListView) album.findViewById(R.id.pinned_section_list_view);
        AppRunner.waitFor("album rows", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sections.getAdapter() != null && sections.getAdapter().getCount() > 0;
            }
        });
        // One date header and one grid per day, newest first: 04-26, 04-19, 03-12, 03-05.
        ListAdapter rows = sections.getAdapter();
        // Four days, each giving one header row and one grid row, make 8 rows.
        assertEquals(8, rows.getCount());
        // Row 2 is the header of the second day (04-19), and row 3 below it is that day's grid.
        TextView header = (TextView) rows.getView(2, null, sections).findViewById(R.id.text_view_section_name);
        assertTrue(header.getText().toString(), header.getText().toString().contains("19"));

        // The picture of the second day opens at its own place among all the pictures.
        GridView grid = (GridView) rows.getView(3, null, sections).findViewById(R.id.grid_view_picture);
        grid.performItemClick(null, 0, 0);
        CommendPictureDetailActivity picture = (CommendPictureDetailActivity) AppRunner.follow(album, 5000);
        // The first picture of the second day opens at position 1 because positions run across all
        // pictures, newest first: the single 04-26 picture is 0.
        assertEquals(1, picture.getIntent().getIntExtra("position", -1));
        assertEquals("甜品 Dessert", text(picture, R.id.text_view_picture_name));
        assertEquals("6", text(picture, R.id.text_view_favorite_count));

        // Logged out, a like goes to the login screen and changes nothing.
        StringBuilder before = new StringBuilder();
        // Drains every intent already recorded, so the next read is the one the like tap starts.
        // The drained components become the failure message.
        for (Intent left = shadowOf(picture).getNextStartedActivity(); left != null; left = shadowOf(picture).getNextStartedActivity()) {
            before.append(left.getComponent()).append(' ');
        }
        picture.findViewById(R.id.image_view_like).performClick();
        Intent login = shadowOf(picture).getNextStartedActivity();
        assertEquals("earlier: " + before, LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry FromTag 10007.
        assertEquals(10007, login.getIntExtra("FromTag", 0));
        assertEquals("6", text(picture, R.id.text_view_favorite_count));

        AppRunner.login("13800000716");
        // After login, the same tap raises the count from 6 to 7 and shows the solid heart.
        like(picture, "7", R.mipmap.commend_picture_favorite_solid);

        // Swipe to the next picture (03-12 "前菜 Starter", 3 likes) and like it as well.
        ((ViewPager) picture.findViewById(R.id.view_pager_picture)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("前菜 Starter", text(picture, R.id.text_view_picture_name));
        like(picture, "4", R.mipmap.commend_picture_favorite_solid);

        // The backend keeps both likes for this user: the album the app loads next shows them.
        CommendPictureAlbumInvokeItem next = (CommendPictureAlbumInvokeItem) MGCApplication.getGlobalEngine()
                .invoke(new CommendPictureAlbumInvokeItem(RESTAURANT, PreferencesUtils.getUser().Id), 3);
        int liked = 0;
        for (CommendPictureAlbum day : next.getOutPut().commendPictureAlbums) {
            for (CommendPicture p : day.getCommendPictures()) {
                if (p.getPictureName().equals("甜品 Dessert")) {
                    assertEquals(7, p.getLikeCount());
                }
                if (p.isLike()) {
                    liked++;
                }
            }
        }
        // Exactly two pictures are liked across all days: the dessert (now 7) and the starter.
        assertEquals(2, liked);

        // A second tap takes the like back.
        like(picture, "3", R.mipmap.commend_picture_favorite_hollow);

        // Swiped back, the first picture still shows its like, and a tap takes that back too.
        ((ViewPager) picture.findViewById(R.id.view_pager_picture)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", text(picture, R.id.text_view_favorite_count));
        like(picture, "6", R.mipmap.commend_picture_favorite_hollow);

        // The bar's right container is no larger than its save icon, so no tap reaches it alone.
        View bar = picture.findViewById(R.id.action_bar_relative_layout_right);
        View save = picture.findViewById(R.id.action_bar_image_view_right);
        assertTrue(save.getWidth() > 0);
        assertEquals(save.getWidth() + "x" + save.getHeight(), bar.getWidth() + "x" + bar.getHeight());
        // A tap that reaches the container itself starts the save, as the icon does (this host's
        // MediaStore cannot take the picture, so the test ends with the tap).
        bar.performClick();
    }

    /**
     * Taps the heart, polls until the count text equals count, then compares the drawable's source
     * resource id with icon through its shadow. Waiting first is needed because the count changes
     * only after the backend replies.
     */
    private static void like(final Activity picture, final String count, final int icon) throws Exception {
        picture.findViewById(R.id.image_view_like).performClick();
        AppRunner.waitFor("like count " + count, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(text(picture, R.id.text_view_favorite_count));
            }
        });
        ImageView heart = (ImageView) picture.findViewById(R.id.image_view_like);
        assertEquals(icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads a view's text as a String. It assumes the id belongs to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

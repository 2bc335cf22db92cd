package com.synolix.mgc.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RestaurantDetailJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void explore() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800000007");
        final ListView list = (ListView) home.findViewById(R.id.list_view_restaurant);
        AppRunner.waitFor("rows", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        System.out.println("headers=" + list.getHeaderViewsCount() + " count=" + list.getAdapter().getCount());
        int pos = list.getHeaderViewsCount();
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        final Activity detail = AppRunner.follow(home, 5000);
        AppRunner.waitFor("detail", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.linear_layout_loading_parent).getVisibility() != android.view.View.VISIBLE;
            }
        });
        System.out.println("DETAIL:\n" + AppRunner.visibleTexts(detail.getWindow().getDecorView()));
    }
}

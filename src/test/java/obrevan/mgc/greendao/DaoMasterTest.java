/*
 * Checks greenDAO tables end to end: DevOpenHelper creates the schema, and rows are written to and
 * queried from two entity tables. The filtered table is read through DbService by pointing its
 * static DAO field at this session's DAO. A final delete on the filtered table shows it is
 * separate from the restaurant table.
 */
package obrevan.mgc.greendao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.synolix.mgc.utils.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoMasterTest {

    /**
     * Every field is fixed except id, area and has_set. Name and address come from the id, so the
     * asserts can tell rows apart by "Road a" and the like.
     */
    private static RestaurantList restaurant(String id, String area, Boolean hasSet) {
        return new RestaurantList(id, "Name " + id, "c1", "3", "5", true, false, null, "300",
                "1", "2", "3", "4", "5", "6", "7", "8", "31.2,121.4", "Road " + id, "Road", area,
                "t.jpg", "s1", 3, "1.2", "sh", hasSet, 1381382057000L);
    }

    /**
     * The same argument list as restaurant(), so both tables hold parallel rows.
     */
    private static FilteredRestaurantList filtered(String id, String area, Boolean hasSet) {
        return new FilteredRestaurantList(id, "Name " + id, "c1", "3", "5", true, false, null, "300",
                "1", "2", "3", "4", "5", "6", "7", "8", "31.2,121.4", "Road " + id, "Road", area,
                "t.jpg", "s1", 3, "1.2", "sh", hasSet, 1381382057000L);
    }

    @Test
    public void tablesAreCreatedWrittenAndQueried() {
        // Opening writable creates the tables on first use; the null is the cursor factory.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "mgc-test.db", null)
                .getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();

        RestaurantListDao restaurants = session.getRestaurantListDao();
        restaurants.insert(restaurant("a", "jingan", true));
        restaurants.insert(restaurant("b", "xuhui", false));
        // Only row "a" is in jingan.
        List<RestaurantList> inJingan = restaurants.queryBuilder()
                .where(RestaurantListDao.Properties.Area.eq("jingan")).list();
        assertEquals(1, inJingan.size());
        assertEquals("Road a", inJingan.get(0).getAddress());
        assertEquals(Integer.valueOf(3), inJingan.get(0).getStarIndex());
        assertEquals(null, inJingan.get(0).getEaten());

        FilteredRestaurantListDao filteredDao = session.getFilteredRestaurantListDao();
        filteredDao.insertInTx(Arrays.asList(filtered("c", "jingan", true), filtered("d", "xuhui", true),
                filtered("e", "xuhui", false)));
        // The app queries the filtered table through DbService.
        DbService.mFilteredRestaurantListDao = filteredDao;
        // Rows c and d have has_set true, e false, so two come back.
        List<FilteredRestaurantList> withSet = DbService.queryFilteredListsByMealSet();
        assertEquals(2, withSet.size());
        // Rows d and e are in xuhui; the asserts expect d first.
        List<FilteredRestaurantList> inXuhui = DbService.queryFilteredListsByArea("xuhui");
        assertEquals(2, inXuhui.size());
        assertEquals("d", inXuhui.get(0).getId());
        assertEquals(Long.valueOf(1381382057000L), inXuhui.get(0).getRelated_article_time());
        assertEquals("31.2,121.4", inXuhui.get(0).getCoordinateAmap());
        assertEquals(Boolean.FALSE, inXuhui.get(1).getHas_set());

        // Only the filtered table is emptied; the restaurant table keeps its two rows.
        filteredDao.deleteAll();
        assertEquals(0, filteredDao.loadAll().size());
        assertEquals(2, restaurants.loadAll().size());
    }
}

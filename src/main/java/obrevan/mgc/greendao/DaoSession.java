/*
 * Creates and holds one DAO for each of three entity types over a single database. Each DAO gets
 * its own copy of its configuration, with an identity scope of the requested type, and is
 * registered with the base session under its entity class. clear empties those three identity
 * scopes.
 */
package obrevan.mgc.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig restaurantListDaoConfig;
    private final DaoConfig allCityRestaurantDaoConfig;
    private final DaoConfig filteredRestaurantListDaoConfig;

    private final RestaurantListDao restaurantListDao;
    private final AllCityRestaurantDao allCityRestaurantDao;
    private final FilteredRestaurantListDao filteredRestaurantListDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map's config is cloned so that initIdentityScope changes only this session's copy.
        // The map must hold an entry for each of the three DAO classes, or get returns null and
        // clone fails.
        restaurantListDaoConfig = daoConfigMap.get(RestaurantListDao.class).clone();
        restaurantListDaoConfig.initIdentityScope(type);

        allCityRestaurantDaoConfig = daoConfigMap.get(AllCityRestaurantDao.class).clone();
        allCityRestaurantDaoConfig.initIdentityScope(type);

        filteredRestaurantListDaoConfig = daoConfigMap.get(FilteredRestaurantListDao.class).clone();
        filteredRestaurantListDaoConfig.initIdentityScope(type);

        // Each DAO is built from its config only after that config's identity scope has been
        // initialised.
        restaurantListDao = new RestaurantListDao(restaurantListDaoConfig, this);
        allCityRestaurantDao = new AllCityRestaurantDao(allCityRestaurantDaoConfig, this);
        filteredRestaurantListDao = new FilteredRestaurantListDao(filteredRestaurantListDaoConfig, this);

        // Registering maps each entity class to its DAO, so generic session calls that take an
        // entity can find the DAO to use.
        registerDao(RestaurantList.class, restaurantListDao);
        registerDao(AllCityRestaurant.class, allCityRestaurantDao);
        registerDao(FilteredRestaurantList.class, filteredRestaurantListDao);
    }
    
    /**
     * Drops cached entity instances from all three identity scopes; rows in the database are left
     * unchanged.
     */
    public void clear() {
        restaurantListDaoConfig.getIdentityScope().clear();
        allCityRestaurantDaoConfig.getIdentityScope().clear();
        filteredRestaurantListDaoConfig.getIdentityScope().clear();
    }

    public RestaurantListDao getRestaurantListDao() {
        return restaurantListDao;
    }

    public AllCityRestaurantDao getAllCityRestaurantDao() {
        return allCityRestaurantDao;
    }

    public FilteredRestaurantListDao getFilteredRestaurantListDao() {
        return filteredRestaurantListDao;
    }

}

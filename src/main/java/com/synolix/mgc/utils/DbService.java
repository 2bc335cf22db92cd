/*
 * Keeps three greenDAO tables of restaurants (the main list, a filtered copy and an all-city copy)
 * and offers static methods to bulk-insert, wipe, load and query them. getInstance fills the
 * static DAO fields from the application's DaoSession, and every static method dereferences those
 * fields, so getInstance must run once before any of them. Saving to the filtered and all-city
 * tables first converts RestaurantList rows through ListUtils, and the all-city queries convert
 * results back to RestaurantList. The main filter query reads the "all" option IDs from
 * PreferencesUtils.getSystemConfig() and picks one of eight query shapes from the area, cuisine
 * and star selections.
 */
package com.synolix.mgc.utils;

import android.content.Context;

import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.CuisineCategory;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obrevan.mgc.greendao.AllCityRestaurant;
import obrevan.mgc.greendao.AllCityRestaurantDao;
import obrevan.mgc.greendao.DaoSession;
import obrevan.mgc.greendao.FilteredRestaurantList;
import obrevan.mgc.greendao.FilteredRestaurantListDao;
import obrevan.mgc.greendao.RestaurantList;
import obrevan.mgc.greendao.RestaurantListDao;

public class DbService {
    private static final String TAG = "DbService";

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private static Context mAppContext;
    private static DbService mInstance = null;

    /**
     * These static fields are null until the first getInstance call assigns them.
     */
    public static DaoSession mDaoSession;
    public static RestaurantListDao mRestaurantListDao;
    public static FilteredRestaurantListDao mFilteredRestaurantListDao;
    public static AllCityRestaurantDao mAllCityRestaurantDao;

    private DbService() {
    }

    /**
     * Builds the singleton and wires the DAOs only on the first call; later calls ignore the
     * context argument and return the same instance.
     */
    public static DbService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DbService();
            if (mAppContext == null) {
                mAppContext = context.getApplicationContext();
            }
            mDaoSession = MGCApplication.getDaoSession(context);
            mRestaurantListDao = mDaoSession.getRestaurantListDao();
            mFilteredRestaurantListDao = mDaoSession.getFilteredRestaurantListDao();
            mAllCityRestaurantDao = mDaoSession.getAllCityRestaurantDao();
        }
        return mInstance;
    }

    public static List<RestaurantList> loadAllRestaurant() {
        return mRestaurantListDao.loadAll();
    }

    public static List<FilteredRestaurantList> loadAllFilterCountRestaurant() {
        return mFilteredRestaurantListDao.loadAll();
    }
    public static List<AllCityRestaurant> loadAllCityRestaurant() {
        return mAllCityRestaurantDao.loadAll();
    }

    /**
     * Writes every row in one transaction: greenDAO's runInTx rolls back if any insert throws, so
     * a failing row leaves none of the batch stored. A null or empty list returns before a
     * transaction is opened.
     */
    public static void saveRestaurants(final List<RestaurantList> restaurantLists) {
        if (restaurantLists == null || restaurantLists.isEmpty()) return;
        mRestaurantListDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < restaurantLists.size(); i++) {
                    RestaurantList restaurant = restaurantLists.get(i);
                    // Plain insert, so rows are added to whatever the table already holds; callers
                    // clear it first with deleteAllRestaurant when replacing.
                    mRestaurantListDao.insert(restaurant);
                }
            }
        });
    }

    /**
     * Same transactional batch insert as saveRestaurants, but into the filtered table after
     * converting each RestaurantList to a FilteredRestaurantList.
     */
    public static void saveFilteredRestaurants(final List<RestaurantList> restaurantLists) {
        if (restaurantLists == null || restaurantLists.isEmpty()) return;
        mFilteredRestaurantListDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < restaurantLists.size(); i++) {
                    // Indexing the converted list by i requires ListUtils to return one entry per
                    // input row, in the same order.
                    FilteredRestaurantList restaurant = ListUtils.transListsToFilteredList(restaurantLists).get(i);
                    mFilteredRestaurantListDao.insert(restaurant);
                }
            }
        });
    }

    /**
     * Transactional batch insert into the all-city table; as above, the converted list must line
     * up index-for-index with the input.
     */
    public static void saveAllCityRestaurant(final List<RestaurantList> restaurantLists) {
        if (restaurantLists == null || restaurantLists.isEmpty()) return;
        mAllCityRestaurantDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < restaurantLists.size(); i++) {
                    AllCityRestaurant restaurant = ListUtils.transListRestaurantToAllCityRestaurant(restaurantLists).get(i);
                    mAllCityRestaurantDao.insert(restaurant);
                }
            }
        });
    }

    /**
     * Empties the whole main table; the filtered and all-city tables are left untouched.
     */
    public static void deleteAllRestaurant() {
        mRestaurantListDao.deleteAll();
    }

    public static void deleteAllFilteredRestaurant() {
        mFilteredRestaurantListDao.deleteAll();
    }

    public static void deleteAllCityRestaurant() {
        mAllCityRestaurantDao.deleteAll();
    }

    /**
     * Requires the map to hold "Area", "Cuisine" and "Star" keys, because a missing key yields
     * null and the first equals call throws. Each value is matched exactly against the upper-cased
     * "all" IDs from the system config, so a value in another case counts as a real filter.
     */
    public static List<RestaurantList> queryRestaurantLists(Map<String, String> filters, boolean isAllCuisines, boolean getMealsOnly) {
        List<RestaurantList> restaurantLists = new ArrayList<RestaurantList>();
        SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
        String AllAreaID = systemConfig.AllAreas.getId().toUpperCase();
        String AllCuisineID = systemConfig.AllCuisines.getId().toUpperCase();
        String AllStarID = systemConfig.AllStar.getId().toUpperCase();
        String areaID = filters.get("Area");
        String cuisineID = filters.get("Cuisine");
        String starID = filters.get("Star");

        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        // Each dimension counts as filtered when its value is not the "all" ID; cuisine also
        // counts as filtered when isAllCuisines is true. The eight flags cover all eight
        // combinations of the three dimensions, so exactly one is true. Example: area "A1",
        // cuisine equal to AllCuisineID with isAllCuisines false, star equal to AllStarID gives
        // FilterAreaOnly. The same input with isAllCuisines true gives FilterAreaCuisine.
        boolean FilterNone = (areaID.equals(AllAreaID) && (cuisineID.equals(AllCuisineID)
                    && !isAllCuisines) && starID.equals(AllStarID));
        // True when area, cuisine and star are all narrowed.
        boolean FilterArea = (!areaID.equals(AllAreaID) && (!cuisineID.equals(AllCuisineID)
                || isAllCuisines) && !starID.equals(AllStarID));
        boolean FilterAreaCuisine = (!areaID.equals(AllAreaID) && (!cuisineID.equals(AllCuisineID)
                || isAllCuisines) && starID.equals(AllStarID));
        boolean FilterAreaStar = (!areaID.equals(AllAreaID) && cuisineID.equals(AllCuisineID)
                && !isAllCuisines && !starID.equals(AllStarID));
        boolean FilterCuisineStar = (areaID.equals(AllAreaID) && (!cuisineID.equals(AllCuisineID)
                || isAllCuisines) && !starID.equals(AllStarID));
        boolean FilterAreaOnly = (!(areaID.equals(AllAreaID)) && cuisineID.equals(AllCuisineID)
                && !isAllCuisines && starID.equals(AllStarID));
        boolean FilterStarOnly = (areaID.equals(AllAreaID) && cuisineID.equals(AllCuisineID)
                && !isAllCuisines && !starID.equals(AllStarID));
        boolean FilterCuisineOnly = (areaID.equals(AllAreaID) && (!cuisineID.equals(AllCuisineID)
                || isAllCuisines) && starID.equals(AllStarID));
        // Has_set = true is appended to every query in the meals-only branch.
        WhereCondition isMeal = RestaurantListDao.Properties.Has_set.eq(true);

        // The meals-only branch mirrors the else branch below, adding isMeal to each query.
        if (getMealsOnly) {
            if (FilterNone) {
                restaurantLists = qb.where(isMeal).list();
            }else if(FilterArea){
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID),
                            RestaurantListDao.Properties.Cuisine.eq(cuisineID),
                            RestaurantListDao.Properties.Star.eq(starID),
                            isMeal).list();
                } else {
                    // With isAllCuisines set, cuisineID is ignored and one query runs per child
                    // cuisine of the checked categories. Each query gets a fresh queryBuilder
                    // because where() on one builder adds AND conditions, so two Cuisine.eq
                    // clauses would match nothing. Results are concatenated in child order without
                    // deduplication, and no checked category leaves the list empty.
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Area.eq(areaID),
                                RestaurantListDao.Properties.Cuisine.eq(op.getId()),
                                RestaurantListDao.Properties.Star.eq(starID),
                                isMeal).list());
                    }
                }
            } else if(FilterAreaCuisine){
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID),
                            RestaurantListDao.Properties.Cuisine.eq(cuisineID), isMeal).list();
                } else {
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Area.eq(areaID),
                                RestaurantListDao.Properties.Cuisine.eq(op.getId()), isMeal).list());
                    }
                }
            } else if(FilterAreaStar){
                // Cuisine is unfiltered here, which excludes isAllCuisines, so no per-child loop
                // is needed.
                restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID),
                        RestaurantListDao.Properties.Star.eq(starID), isMeal).list();
            } else if(FilterCuisineStar){
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Cuisine.eq(cuisineID),
                            RestaurantListDao.Properties.Star.eq(starID), isMeal).list();
                } else{
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(
                                RestaurantListDao.Properties.Star.eq(starID),
                                RestaurantListDao.Properties.Cuisine.eq(op.getId()), isMeal).list());
                    }
                }
            } else if(FilterAreaOnly){
                restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID), isMeal).list();
            } else if(FilterStarOnly){
                restaurantLists = qb.where(RestaurantListDao.Properties.Star.eq(starID), isMeal).list();
            } else if(FilterCuisineOnly){
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Cuisine.eq(cuisineID), isMeal).list();
                }else {
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Cuisine.eq(op.getId()), isMeal).list());
                        qb.list();
                    }
                }
            }
        } else {
            if (FilterNone) {
                // With no filter and no meal restriction, the whole table is returned.
                restaurantLists = loadAllRestaurant();
            } else if (FilterArea) {
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID),
                            RestaurantListDao.Properties.Cuisine.eq(cuisineID),
                            RestaurantListDao.Properties.Star.eq(starID)).list();
                } else {
                    for (FilterOption op : getChildCuisines()) {
                        // Per-child version of the three-way filter: area and star fixed, cuisine
                        // taken from each checked child option.
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Area.eq(areaID),
                                RestaurantListDao.Properties.Star.eq(starID),RestaurantListDao.Properties.Cuisine.eq(op.getId())).list());
                    }
                }
            } else if (FilterAreaCuisine) {
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID),
                            RestaurantListDao.Properties.Cuisine.eq(cuisineID)).list();
                } else {
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Area.eq(areaID),
                                RestaurantListDao.Properties.Cuisine.eq(op.getId())).list());
                    }
                }
            } else if (FilterAreaStar) {
                restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID),
                        RestaurantListDao.Properties.Star.eq(starID)).list();
            } else if (FilterCuisineStar) {
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Cuisine.eq(cuisineID),
                            RestaurantListDao.Properties.Star.eq(starID)).list();
                } else{
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Star.eq(starID),
                                RestaurantListDao.Properties.Cuisine.eq(op.getId())).list());
                    }
                }
            } else if (FilterAreaOnly) {
                // Only the area condition applies; the cuisine and star values are "all" IDs and
                // are not queried.
                restaurantLists = qb.where(RestaurantListDao.Properties.Area.eq(areaID)).list();
            } else if (FilterStarOnly) {
                restaurantLists = qb.where(RestaurantListDao.Properties.Star.eq(starID)).list();
            } else if (FilterCuisineOnly) {
                if(!isAllCuisines) {
                    restaurantLists = qb.where(RestaurantListDao.Properties.Cuisine.eq(cuisineID)).list();
                }else {
                    for (FilterOption op : getChildCuisines()) {
                        restaurantLists.addAll(mRestaurantListDao.queryBuilder().where(RestaurantListDao.Properties.Cuisine.eq(op.getId())).list());
                        qb.list();
                    }
                }
            }
        }
        // Holds whichever branch's result applies; it stays the empty ArrayList only when a
        // per-child loop had no children to query.
        return restaurantLists;
    }

    /**
     * Gathers the child filter options of every cuisine category whose main option is checked,
     * keeping category order. A child listed under two checked categories appears twice.
     */
    private static List<FilterOption> getChildCuisines(){
        List<FilterOption> ChildOptions = new ArrayList<>();
        List<CuisineCategory> cuisines = PreferencesUtils.getSystemConfig().CuisineTier;
        for (CuisineCategory category : cuisines){
            if (category.MainFilterOption.getIsChecked()){
                ChildOptions.addAll(category.ChildrenFilterOptions);
            }

        }
        return ChildOptions;
    }

    /**
     * Substring search on the name: "pa" becomes "%pa%" and matches "Spa Bistro". SQLite LIKE
     * ignores ASCII case by default, and any % or _ in the input acts as a wildcard.
     */
    public static List<RestaurantList> queryRestaurantListsByName(String strInput) {
        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        String strReg = "%" + strInput + "%";
        qb.where(RestaurantListDao.Properties.Name.like(strReg));
        return qb.list();
    }

    /**
     * Returns the same rows as loadAllRestaurant.
     */
    public static List<RestaurantList> loadAllRestaurantLists() {
        return mRestaurantListDao.loadAll();
    }


    /**
     * Looks up the main table by Id after lower-casing the argument, so it only finds rows whose
     * stored Id is lower-case. A null argument throws.
     */
    public static List<RestaurantList> queryRestaurantLists(String usage) {
        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        qb.where(RestaurantListDao.Properties.Id.eq(usage.toLowerCase()));
        return qb.list();
    }

    /**
     * Same lower-cased Id lookup against the all-city table. Matches are converted back to
     * RestaurantList so callers handle one row type.
     */
    public static List<RestaurantList> queryAllCityRestaurantById(String usage) {
        QueryBuilder<AllCityRestaurant> qb = mAllCityRestaurantDao.queryBuilder();
        qb.where(AllCityRestaurantDao.Properties.Id.eq(usage.toLowerCase()));
        return ListUtils.transAllCityRestaurantToListRestaurant(qb.list());
    }
    /**
     * Substring LIKE search over all-city names, with the same %...% wrapping as
     * queryRestaurantListsByName, returned as RestaurantList.
     */
    public static List<RestaurantList> queryAllCityRestaurantByName(String usage) {
        QueryBuilder<AllCityRestaurant> qb = mAllCityRestaurantDao.queryBuilder();
        String strReg = "%" + usage + "%";
        qb.where(AllCityRestaurantDao.Properties.Name.like(strReg));
        return ListUtils.transAllCityRestaurantToListRestaurant(qb.list());
    }
    /**
     * Exact City match with no case change, so the argument must match the stored value exactly.
     */
    public static List<RestaurantList> queryAllCityRestaurantByCityId(String usage) {
        QueryBuilder<AllCityRestaurant> qb = mAllCityRestaurantDao.queryBuilder();
        qb.where(AllCityRestaurantDao.Properties.City.eq(usage));
        return ListUtils.transAllCityRestaurantToListRestaurant(qb.list());
    }

    /**
     * Exact-match lookups against the filtered table; unlike the main filter query, these apply no
     * "all" ID handling.
     */
    public static List<FilteredRestaurantList> queryFilteredListsByArea(String Area) {
        QueryBuilder<FilteredRestaurantList> qb = mFilteredRestaurantListDao.queryBuilder();
        qb.where(FilteredRestaurantListDao.Properties.Area.eq(Area));
        return qb.list();
    }

    public static List<FilteredRestaurantList> queryFilteredListsByStar(String Star) {
        QueryBuilder<FilteredRestaurantList> qb = mFilteredRestaurantListDao.queryBuilder();
        qb.where(FilteredRestaurantListDao.Properties.Star.eq(Star));
        return qb.list();
    }
    public static List<FilteredRestaurantList> queryFilteredListsByCuisine(String Cuisine) {
        QueryBuilder<FilteredRestaurantList> qb = mFilteredRestaurantListDao.queryBuilder();
        qb.where(FilteredRestaurantListDao.Properties.Cuisine.eq(Cuisine));
        return qb.list();
    }
    /**
     * Returns filtered-table rows with Has_set = true, the same condition isMeal applies to the
     * main table.
     */
    public static List<FilteredRestaurantList> queryFilteredListsByMealSet() {
        QueryBuilder<FilteredRestaurantList> qb = mFilteredRestaurantListDao.queryBuilder();
        qb.where(FilteredRestaurantListDao.Properties.Has_set.eq(true));
        return qb.list();
    }
    /**
     * Single-condition exact-match lookups over the main table, each using its own fresh builder.
     */
    public static List<RestaurantList> queryAllListsByArea(String Area) {
        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        qb.where(RestaurantListDao.Properties.Area.eq(Area));
        return qb.list();
    }

    public static List<RestaurantList> queryAllListsByStar(String Star) {
        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        qb.where(RestaurantListDao.Properties.Star.eq(Star));
        return qb.list();
    }
    public static List<RestaurantList> queryAllListsByCuisine(String Cuisine) {
        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        qb.where(RestaurantListDao.Properties.Cuisine.eq(Cuisine));
        return qb.list();
    }
    /**
     * Restricts the main table to Has_set = true with no other condition.
     */
    public static List<RestaurantList> queryAllListsByMealSet() {
        QueryBuilder<RestaurantList> qb = mRestaurantListDao.queryBuilder();
        qb.where(RestaurantListDao.Properties.Has_set.eq(true));
        return qb.list();
    }
    /**
     * Instance accessor for the static filtered DAO; it returns null until getInstance has wired
     * the DAOs.
     */
    public FilteredRestaurantListDao getFilteredDao() {
        return mFilteredRestaurantListDao;
    }
}

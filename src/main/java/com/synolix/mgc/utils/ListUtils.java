/*
 * Static helpers for restaurant and article lists. They size a ListView or GridView to fit all of
 * its rows by measuring adapter items, and they resolve star, comfort, cuisine, area and symbol
 * ids to names and icons from the SystemConfig that PreferencesUtils loads. They also copy
 * restaurant records field by field between RestaurantListEntity and the stored types
 * RestaurantList, FilteredRestaurantList and AllCityRestaurant, and they sort and search such
 * lists. updateFilterCount computes the filter option counts: it rewrites the filtered-restaurant
 * table through DbService with candidate sets, counts rows per option, saves the counts into the
 * config, and finally restores the table from its own entity list. Symbol ids are stored as one
 * comma-joined string in rows and held as a Guid list in entities.
 */
package com.synolix.mgc.utils;

import android.common.Guid;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.synolix.mgc.entity.Article.AllArticleCategory;
import com.synolix.mgc.entity.Article.ArticleCategory;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantSymbol;
import com.synolix.mgc.entity.SystemConfig.CuisineCategory;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import obrevan.mgc.greendao.AllCityRestaurant;
import obrevan.mgc.greendao.FilteredRestaurantList;
import obrevan.mgc.greendao.RestaurantList;

/**
 * 列表的处理工具类：
 * - 列表显示问题
 * - 列表数据过滤
 * - 列表数据排序
 * - 筛选选项的操作
 */
public class ListUtils {
    /**
     * Three star option ids. getStarSortName compares its argument with these exactly, case
     * included, and when one matches it replaces the configured star name with a fixed label.
     */
    private static final String ONE_STAR_ID = "D2CC5438-B44C-436B-9D9C-4BEC4564CE79";
    private static final String TWO_STAR_ID = "DC960ECC-E15B-46E2-89F5-B44EC31743F1";
    private static final String THREE_STAR_ID = "0590FDA9-9DC0-4ACE-BFEA-83A57FDFB15F";

    /**
     * Cache from star option id to star index. getStarIndexFromMap fills it from config.Stars on
     * its first call, and nothing shown here clears it, so later changes to the stored config are
     * not seen through that method. Keys keep the case they have in the config.
     */
    private static Map<String, Integer> sStarIdAndName;

    /**
     * Sets the list's layout height to the sum of all item heights plus the dividers between them,
     * so the view is as tall as its full content. For example, 3 items of 100 px with a 2 px
     * divider give 300 + 2 * 2 = 304. Each item is inflated fresh through getView with no convert
     * view.
     */
    public static void setDynamicHeight(ListView mListView) {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = mListView.getWidth();
        // The width is wrapped in UNSPECIFIED mode, so it acts only as a hint to the item. The
        // height spec passed below is the bare UNSPECIFIED constant, which is a spec of size 0 in
        // unspecified mode.
        int widthMS = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        View view = null;
        // Every adapter position is measured, so the cost grows with item count and each call
        // inflates a new view per row.
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, null, mListView);
            view.measure(widthMS, View.MeasureSpec.UNSPECIFIED);
            int h = view.getMeasuredHeight();
            height += h;
        }
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        // A list of count rows has count - 1 dividers between them, and each divider adds
        // getDividerHeight pixels.
        layoutParams.height = height + (mListView.getDividerHeight() * (adapter.getCount() - 1));
        mListView.setLayoutParams(layoutParams);
        // Asks for a fresh layout pass so the new height is applied.
        mListView.requestLayout();
    }

    /**
     * Null and zero-size lists both count as empty.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 计算listView中item项的高度
     *
     * @param listView to calculate
     */
    public static void calculateListViewHeight(ListView listView) {
        // Same height sum as setDynamicHeight, with these differences: it measures items with
        // measure(0, 0), skips positions whose getView returns null, and sets all margins to zero.
        // It also does not call requestLayout. The layout params must be a MarginLayoutParams, or
        // the cast below throws ClassCastException.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;

        View listItem = null;

        for (int i = 0; i < adapter.getCount(); i++) {
            listItem = adapter.getView(i, null, listView);

            if (listItem == null) {
                continue;
            }

            // measure(0, 0) means unspecified size in both directions, so each item is measured as
            // if its width were unbounded, regardless of the list's real width.
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Null item views add no height, but they still count toward the count - 1 dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);

    }

    /**
     * Loads the config on every call, finds the star option by id ignoring case, and returns its
     * image string, or "" when no option matches.
     */
    public static String getStarIcon(String starId) {

            SystemConfig config = PreferencesUtils.getSystemConfig();
            FilterOption option = getFilterOptionById(config.Stars, starId);

            if (option != null) {
                return option.getImage();
            }

        return "";
    }

    /**
     * Same lookup as getStarIcon but returns the option's index. It returns -1000 when no star
     * option has this id.
     */
    public static int getStarIndex(String starId) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Stars, starId);

        if (option != null) {
            return option.getIndex();
        }

        return -1000;
    }

    /**
     * Returns the same index as getStarIndex for ids stored with matching case, using the cache so
     * the config is not reloaded. Because the map lookup is exact, an id differing only in case
     * returns -1000 here, whereas getStarIndex would find it.
     */
    public static int getStarIndexFromMap(String starId) {
        if (sStarIdAndName == null) {
            sStarIdAndName = new HashMap<String, Integer>();
            SystemConfig config = PreferencesUtils.getSystemConfig();
            for (FilterOption option : config.Stars) {

                sStarIdAndName.put(option.getId(), option.getIndex());

            }
        }

        // A missing key yields null, and null is mapped to the same -1000 result as getStarIndex.
        Object object = sStarIdAndName.get(starId);

        if (object == null) {
            return -1000;
        }
        return (Integer) object;
    }

    /**
     * Returns the configured star name for the id, ignoring case, or "" if it is unknown.
     */
    public static String getStarName(String starId) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Stars, starId);

        if (option != null) {
            return option.getName();
        }
        return "";
    }

    /**
     * Linear scan that returns the first option whose id equals the given one ignoring case, or
     * null if none does. A null id or a null option list throws NullPointerException.
     */
    private static FilterOption getFilterOptionById(List<FilterOption> filterOptions, String id) {
        for (FilterOption option : filterOptions) {
            if (id.equalsIgnoreCase(option.getId())) {
                return option;
            }
        }
        return null;
    }

    /**
     * The name lookup ignores case, so uppercasing first does not change its result. The switch
     * below uses the unmodified starID, so only an exact match on one of the three constants swaps
     * in a fixed label. For example, a lowercase form of ONE_STAR_ID keeps the configured name,
     * but the exact constant returns "一星". A null starID throws before the switch.
     */
    public static String getStarSortName(String starID) {
        String starSort = getStarName(starID.toUpperCase());
        switch (starID) {
            case ONE_STAR_ID:
                starSort = "一星";
                break;
            case TWO_STAR_ID:
                starSort = "二星";
                break;
            case THREE_STAR_ID:
                starSort = "三星";
                break;
        }
        return starSort;
    }

    /**
     * Looks up the comfort option by id ignoring case and returns its image, or "" when the id is
     * unknown.
     */
    public static String getComfortIcon(String comfortId) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Comfort, comfortId);
        if (option != null) {
            return option.getImage();
        }
        return "";
    }

    /**
     * Returns the comfort option's name, or "" when the id is unknown.
     */
    public static String getComfortName(String comfortId) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Comfort, comfortId);
        if (option != null) {
            return option.getName();
        }
        return "";
    }

    /**
     * Same lookup as getComfortName. When isBest is true it appends "(上佳)", so a name "N" becomes
     * "N(上佳)". An unknown id returns "" whatever isBest is.
     */
    public static String getComfortSensorsName(String comfortId, boolean isBest) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Comfort, comfortId);
        if (option != null) {
            if (isBest) {
                return option.getName() + "(上佳)";
            } else {
                return option.getName();
            }
        }
        return "";
    }

    /**
     * Returns the cuisine option's name, matched ignoring case, or "". queryRestaurantByCuisine
     * calls this once per restaurant, and each call reloads the config.
     */
    public static String getCuisineName(String cuisineId) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Cuisines, cuisineId);
        if (option != null) {
            return option.getName();
        }
        return "";
    }

    /**
     * Returns the area option's name, matched ignoring case, or "".
     */
    public static String getAreaName(String areaId) {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Areas, areaId);
        if (option != null) {
            return option.getName();
        }
        return "";
    }

    /**
     * Returns the symbol option's image, matched ignoring case, or "".
     */
    public static String getSymbolIcon(String symbolId) {

        SystemConfig config = PreferencesUtils.getSystemConfig();
        FilterOption option = getFilterOptionById(config.Symbols, symbolId);
        if (option != null) {
            return option.getImage();
        }

        return "";
    }

    /**
     * Unlike the other lookups, this always returns a new RestaurantSymbol, which keeps its
     * default field values when no option matches. The loop does not stop at a match, so if
     * several options share the id ignoring case, the last one's values remain.
     */
    public static RestaurantSymbol getSymbol(String symbolId) {
        RestaurantSymbol symbol = new RestaurantSymbol();
        SystemConfig config = PreferencesUtils.getSystemConfig();
        for (FilterOption symbolOption : config.Symbols) {
            if (symbolId.toUpperCase().equals(symbolOption.getId().toUpperCase())) {
                // The option's id string is parsed back into a Guid for the symbol's Id field.
                symbol.Id = Guid.parse(symbolOption.getId());
                symbol.Name = symbolOption.getName();
                symbol.Icon = symbolOption.getImage();
            }
        }

        return symbol;
    }

    /**
     * Turns entities into stored rows. The id becomes its D-format string, and area, cuisine, star
     * and comfort are stored uppercased. Symbols are joined into one comma string, the
     * related-article Date is stored as epoch milliseconds, and distance is recomputed from the
     * coordinate instead of copied. A null id, one of those four ids, or a null relatedArticleTime
     * throws NullPointerException.
     */
    public static List<RestaurantList> transListEntitiesToLists(List<RestaurantListEntity> entities) {

        List<RestaurantList> db_list = new ArrayList<RestaurantList>();
        for (RestaurantListEntity list_entity : entities) {
            RestaurantList filter_list = new RestaurantList();
            filter_list.setId(list_entity.id.toStringD());
            filter_list.setName(list_entity.name);
            filter_list.setArea(list_entity.area.toUpperCase());
            filter_list.setCuisine(list_entity.cuisine.toUpperCase());
            filter_list.setStar(list_entity.star.toUpperCase());
            filter_list.setComfort(list_entity.comfort.toUpperCase());
            filter_list.setIsRed(list_entity.isRed);
            filter_list.setWish(list_entity.wish);
            filter_list.setEaten(list_entity.eaten);
            filter_list.setPrice(list_entity.price);
            filter_list.setCity(list_entity.cityId);
            filter_list.setDinner_menu_max(list_entity.DinnerMenuMax);
            filter_list.setDinner_menu_min(list_entity.DinnerMenuMin);
            filter_list.setDinner_set_max(list_entity.DinnerSetMax);
            filter_list.setDinner_set_min(list_entity.DinnerSetMin);
            filter_list.setLunch_menu_max(list_entity.LunchMenuMax);
            filter_list.setLunch_menu_min(list_entity.LunchMenuMin);
            filter_list.setLunch_set_max(list_entity.LunchSetMax);
            filter_list.setLunch_set_min(list_entity.LunchSetMin);
            filter_list.setCoordinateAmap(list_entity.coordinateAmap);
            filter_list.setAddress(list_entity.address);
            filter_list.setShortAddress(list_entity.shortAddress);
            filter_list.setThumbnail(list_entity.thumbnail);
            filter_list.setSymbols(getSymbolsString(list_entity.symbols));
            filter_list.setHas_set(list_entity.has_set);
            filter_list.setStarIndex(list_entity.StarIndex);
            // Date.getTime gives milliseconds since the epoch; transListsToListEntities turns this
            // back into a Date.
            filter_list.setRelated_article_time(list_entity.relatedArticleTime.getTime());
            // Distance is derived from coordinateAmap by StringUtils.getDistance at conversion
            // time, so each conversion may store a different value for the same restaurant.
            filter_list.setDistance(StringUtils.getDistance(list_entity.coordinateAmap));
            db_list.add(filter_list);
        }

        return db_list;
    }

    /**
     * Joins the Guids with commas and no trailing comma, using each Guid's toString, so [a, b, c]
     * gives "a,b,c". A null or empty list gives "". getSymbolsList reverses this.
     */
    private static String getSymbolsString(List<Guid> symbols) {
        StringBuffer buffer = new StringBuffer();

        if (symbols != null) {
            for (int i = 0; i < symbols.size(); i++) {
                if (i == symbols.size() - 1) {
                    buffer.append(symbols.get(i));
                } else {
                    buffer.append(symbols.get(i));
                    buffer.append(",");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Splits a stored symbol string back into Guids. A null value, the literal text "null" or ""
     * gives an empty list. Pieces are not trimmed before Guid.parse, so "a,b" must contain no
     * spaces around the commas.
     */
    private static List<Guid> getSymbolsList(String symbols) {

        List<Guid> guids = new ArrayList<Guid>();
        if (symbols == null || symbols.equals("null") || symbols.equals("")) {
            return guids;
        }
        String[] splits = symbols.split(",");
        for (int i = 0; i < splits.length; i++) {
            Guid guid = Guid.parse(splits[i]);
            guids.add(guid);
        }

        return guids;
    }

    /**
     * Returns each Guid as an uppercase D-format string. setFilterService compares these with the
     * selected symbol ids using exact equality, so those ids must be in the same uppercase form to
     * match. A null list throws NullPointerException.
     */
    public static List<String> getSymbolsStringList(List<Guid> symbols) {
        List<String> guids = new ArrayList<String>();
        for (Guid guid : symbols) {
            guids.add(guid.toStringD().toUpperCase());
        }
        return guids;
    }

    /**
     * Rebuilds entities from stored rows. The id string is parsed into a Guid, the comma string is
     * split into a symbol list, and the stored milliseconds become a Date. Distance is copied as
     * stored, not recomputed. The four category ids come back in the case they were stored in.
     */
    public static List<RestaurantListEntity> transListsToListEntities(List<RestaurantList> lists) {
        List<RestaurantListEntity> listsEntities = new ArrayList<RestaurantListEntity>();

        for (RestaurantList restaurantList : lists) {
            RestaurantListEntity listEntity = new RestaurantListEntity();
            listEntity.id = Guid.parse(restaurantList.getId());
            listEntity.name = restaurantList.getName();
            listEntity.area = restaurantList.getArea();
            listEntity.cuisine = restaurantList.getCuisine();
            listEntity.star = restaurantList.getStar();
            listEntity.comfort = restaurantList.getComfort();
            listEntity.isRed = restaurantList.getIsRed();
            listEntity.wish = restaurantList.getWish();
            listEntity.eaten = restaurantList.getEaten();
            listEntity.price = restaurantList.getPrice();
            listEntity.cityId = restaurantList.getCity();
            listEntity.DinnerMenuMax = restaurantList.getDinner_menu_max();
            listEntity.DinnerMenuMin = restaurantList.getDinner_menu_min();
            listEntity.DinnerSetMax = restaurantList.getDinner_set_max();
            listEntity.DinnerSetMin = restaurantList.getDinner_set_min();
            listEntity.LunchMenuMax = restaurantList.getLunch_menu_max();
            listEntity.LunchMenuMin = restaurantList.getLunch_menu_min();
            listEntity.LunchSetMax = restaurantList.getLunch_set_max();
            listEntity.LunchSetMin = restaurantList.getLunch_set_min();
            listEntity.coordinateAmap = restaurantList.getCoordinateAmap();
            listEntity.address = restaurantList.getAddress();
            listEntity.shortAddress = restaurantList.getShortAddress();
            listEntity.thumbnail = restaurantList.getThumbnail();
            listEntity.symbols = getSymbolsList(restaurantList.getSymbols());
            listEntity.StarIndex = restaurantList.getStarIndex();
            listEntity.Distance = restaurantList.getDistance();
            listEntity.has_set = restaurantList.getHas_set();
            long value = restaurantList.getRelated_article_time();
            Date relatedArticleDate = new Date(value);
            listEntity.relatedArticleTime = relatedArticleDate;
            listsEntities.add(listEntity);
        }

        return listsEntities;
    }

    /**
     * Copies the columns listed below from a RestaurantList into a new FilteredRestaurantList.
     * Values are copied as they are, in the same string forms, with no case change or
     * recomputation.
     */
    public static List<FilteredRestaurantList> transListsToFilteredList(List<RestaurantList> lists) {
        List<FilteredRestaurantList> filteredRestaurantLists = new ArrayList<FilteredRestaurantList>();

        for (RestaurantList restaurantList : lists) {
            FilteredRestaurantList listEntity = new FilteredRestaurantList();
            listEntity.setId(restaurantList.getId());
            listEntity.setName(restaurantList.getName());
            listEntity.setArea(restaurantList.getArea());
            listEntity.setCuisine(restaurantList.getCuisine());
            listEntity.setStar(restaurantList.getStar());
            listEntity.setComfort(restaurantList.getComfort());
            listEntity.setIsRed(restaurantList.getIsRed());
            listEntity.setWish(restaurantList.getWish());
            listEntity.setEaten(restaurantList.getEaten());
            listEntity.setPrice(restaurantList.getPrice());
            listEntity.setCity(restaurantList.getCity());
            listEntity.setDinner_menu_max(restaurantList.getDinner_menu_max());
            listEntity.setDinner_menu_min(restaurantList.getDinner_menu_min());
            listEntity.setDinner_set_max(restaurantList.getDinner_set_max());
            listEntity.setDinner_set_min(restaurantList.getDinner_set_min());
            listEntity.setLunch_menu_max(restaurantList.getLunch_menu_max());
            listEntity.setLunch_menu_min(restaurantList.getLunch_menu_min());
            listEntity.setLunch_set_max(restaurantList.getLunch_set_max());
            listEntity.setLunch_set_min(restaurantList.getLunch_set_min());
            listEntity.setCoordinateAmap(restaurantList.getCoordinateAmap());
            listEntity.setAddress(restaurantList.getAddress());
            listEntity.setShortAddress(restaurantList.getShortAddress());
            listEntity.setThumbnail(restaurantList.getThumbnail());
            listEntity.setSymbols(restaurantList.getSymbols());
            listEntity.setStarIndex(restaurantList.getStarIndex());
            listEntity.setDistance(restaurantList.getDistance());
            listEntity.setHas_set(restaurantList.getHas_set());
            listEntity.setRelated_article_time(restaurantList.getRelated_article_time());
            filteredRestaurantLists.add(listEntity);
        }

        return filteredRestaurantLists;
    }

    /**
     * Copies the columns listed below from filtered rows back into new RestaurantList objects.
     * Values are moved unchanged.
     */
    public static List<RestaurantList> transFilterToList(List<FilteredRestaurantList> filteredRestaurantLists) {
        List<RestaurantList> lists = new ArrayList<RestaurantList>();

        for (FilteredRestaurantList filteredRestaurantList : filteredRestaurantLists) {
            RestaurantList listEntity = new RestaurantList();
            listEntity.setId(filteredRestaurantList.getId());
            listEntity.setName(filteredRestaurantList.getName());
            listEntity.setArea(filteredRestaurantList.getArea());
            listEntity.setCuisine(filteredRestaurantList.getCuisine());
            listEntity.setStar(filteredRestaurantList.getStar());
            listEntity.setComfort(filteredRestaurantList.getComfort());
            listEntity.setIsRed(filteredRestaurantList.getIsRed());
            listEntity.setWish(filteredRestaurantList.getWish());
            listEntity.setEaten(filteredRestaurantList.getEaten());
            listEntity.setPrice(filteredRestaurantList.getPrice());
            listEntity.setCity(filteredRestaurantList.getCity());
            listEntity.setDinner_menu_max(filteredRestaurantList.getDinner_menu_max());
            listEntity.setDinner_menu_min(filteredRestaurantList.getDinner_menu_min());
            listEntity.setDinner_set_max(filteredRestaurantList.getDinner_set_max());
            listEntity.setDinner_set_min(filteredRestaurantList.getDinner_set_min());
            listEntity.setLunch_menu_max(filteredRestaurantList.getLunch_menu_max());
            listEntity.setLunch_menu_min(filteredRestaurantList.getLunch_menu_min());
            listEntity.setLunch_set_max(filteredRestaurantList.getLunch_set_max());
            listEntity.setLunch_set_min(filteredRestaurantList.getLunch_set_min());
            listEntity.setCoordinateAmap(filteredRestaurantList.getCoordinateAmap());
            listEntity.setAddress(filteredRestaurantList.getAddress());
            listEntity.setShortAddress(filteredRestaurantList.getShortAddress());
            listEntity.setThumbnail(filteredRestaurantList.getThumbnail());
            listEntity.setSymbols(filteredRestaurantList.getSymbols());
            listEntity.setStarIndex(filteredRestaurantList.getStarIndex());
            listEntity.setHas_set(filteredRestaurantList.getHas_set());
            listEntity.setRelated_article_time(filteredRestaurantList.getRelated_article_time());
            lists.add(listEntity);
        }

        return lists;
    }

    /**
     * Copies the columns listed below from RestaurantList into new AllCityRestaurant rows. Symbols
     * stay as the comma string and the time stays in milliseconds.
     */
    public static List<AllCityRestaurant> transListRestaurantToAllCityRestaurant(List<RestaurantList> restaurantLists) {
        List<AllCityRestaurant> allCityRestaurants = new ArrayList<AllCityRestaurant>();
        for (RestaurantList restaurantList : restaurantLists) {
            AllCityRestaurant cityRestaurant = new AllCityRestaurant();
            cityRestaurant.setId(restaurantList.getId());
            cityRestaurant.setName(restaurantList.getName());
            cityRestaurant.setArea(restaurantList.getArea());
            cityRestaurant.setCuisine(restaurantList.getCuisine());
            cityRestaurant.setStar(restaurantList.getStar());
            cityRestaurant.setComfort(restaurantList.getComfort());
            cityRestaurant.setIsRed(restaurantList.getIsRed());
            cityRestaurant.setWish(restaurantList.getWish());
            cityRestaurant.setEaten(restaurantList.getEaten());
            cityRestaurant.setPrice(restaurantList.getPrice());
            cityRestaurant.setCity(restaurantList.getCity());
            cityRestaurant.setDinner_menu_max(restaurantList.getDinner_menu_max());
            cityRestaurant.setDinner_menu_min(restaurantList.getDinner_menu_min());
            cityRestaurant.setDinner_set_max(restaurantList.getDinner_set_max());
            cityRestaurant.setDinner_set_min(restaurantList.getDinner_set_min());
            cityRestaurant.setLunch_menu_max(restaurantList.getLunch_menu_max());
            cityRestaurant.setLunch_menu_min(restaurantList.getLunch_menu_min());
            cityRestaurant.setLunch_set_max(restaurantList.getLunch_set_max());
            cityRestaurant.setLunch_set_min(restaurantList.getLunch_set_min());
            cityRestaurant.setCoordinateAmap(restaurantList.getCoordinateAmap());
            cityRestaurant.setAddress(restaurantList.getAddress());
            cityRestaurant.setShortAddress(restaurantList.getShortAddress());
            cityRestaurant.setThumbnail(restaurantList.getThumbnail());
            cityRestaurant.setSymbols(restaurantList.getSymbols());
            cityRestaurant.setStarIndex(restaurantList.getStarIndex());
            cityRestaurant.setHas_set(restaurantList.getHas_set());
            cityRestaurant.setRelated_article_time(restaurantList.getRelated_article_time());
            allCityRestaurants.add(cityRestaurant);
        }
        return allCityRestaurants;
    }

    /**
     * Copies the columns listed below from AllCityRestaurant back into new RestaurantList objects,
     * unchanged.
     */
    public static List<RestaurantList> transAllCityRestaurantToListRestaurant(List<AllCityRestaurant> cityRestaurants) {
        List<RestaurantList> restaurantLists = new ArrayList<RestaurantList>();

        for (AllCityRestaurant cityRestaurant : cityRestaurants) {
            RestaurantList restaurantList = new RestaurantList();
            restaurantList.setId(cityRestaurant.getId());
            restaurantList.setName(cityRestaurant.getName());
            restaurantList.setArea(cityRestaurant.getArea());
            restaurantList.setCuisine(cityRestaurant.getCuisine());
            restaurantList.setStar(cityRestaurant.getStar());
            restaurantList.setComfort(cityRestaurant.getComfort());
            restaurantList.setIsRed(cityRestaurant.getIsRed());
            restaurantList.setWish(cityRestaurant.getWish());
            restaurantList.setEaten(cityRestaurant.getEaten());
            restaurantList.setPrice(cityRestaurant.getPrice());
            restaurantList.setCity(cityRestaurant.getCity());
            restaurantList.setDinner_menu_max(cityRestaurant.getDinner_menu_max());
            restaurantList.setDinner_menu_min(cityRestaurant.getDinner_menu_min());
            restaurantList.setDinner_set_max(cityRestaurant.getDinner_set_max());
            restaurantList.setDinner_set_min(cityRestaurant.getDinner_set_min());
            restaurantList.setLunch_menu_max(cityRestaurant.getLunch_menu_max());
            restaurantList.setLunch_menu_min(cityRestaurant.getLunch_menu_min());
            restaurantList.setLunch_set_max(cityRestaurant.getLunch_set_max());
            restaurantList.setLunch_set_min(cityRestaurant.getLunch_set_min());
            restaurantList.setCoordinateAmap(cityRestaurant.getCoordinateAmap());
            restaurantList.setAddress(cityRestaurant.getAddress());
            restaurantList.setShortAddress(cityRestaurant.getShortAddress());
            restaurantList.setThumbnail(cityRestaurant.getThumbnail());
            restaurantList.setSymbols(cityRestaurant.getSymbols());
            restaurantList.setStarIndex(cityRestaurant.getStarIndex());
            restaurantList.setHas_set(cityRestaurant.getHas_set());
            restaurantList.setRelated_article_time(cityRestaurant.getRelated_article_time());
            restaurantLists.add(restaurantList);
        }
        return restaurantLists;
    }

    /**
     * Builds display entities from AllCityRestaurant rows. The id is uppercased before Guid.parse,
     * and the comma symbol string is split into Guids. Only the fields assigned below are set on
     * each entity.
     */
    public static List<RestaurantListEntity> transAllCityRestaurantToListViewRestaurant(List<AllCityRestaurant> cityRestaurants) {
        List<RestaurantListEntity> entities = new ArrayList<RestaurantListEntity>();

        for (AllCityRestaurant cityRestaurant : cityRestaurants) {
            RestaurantListEntity entity = new RestaurantListEntity();
            entity.id = Guid.parse(cityRestaurant.getId().toUpperCase());
            entity.name = cityRestaurant.getName();
            entity.area = cityRestaurant.getArea();
            entity.cuisine = cityRestaurant.getCuisine();
            entity.star = cityRestaurant.getStar();
            entity.comfort = cityRestaurant.getComfort();
            entity.isRed = cityRestaurant.getIsRed();
            entity.wish = cityRestaurant.getWish();
            entity.eaten = cityRestaurant.getEaten();
            entity.price = cityRestaurant.getPrice();
            entity.cityId = cityRestaurant.getCity();
            entity.DinnerMenuMax = cityRestaurant.getDinner_menu_max();
            entity.DinnerMenuMin = cityRestaurant.getDinner_menu_min();
            entity.DinnerSetMax = cityRestaurant.getDinner_set_max();
            entity.DinnerSetMin = cityRestaurant.getDinner_set_min();
            entity.LunchMenuMax = cityRestaurant.getLunch_menu_max();
            entity.LunchMenuMin = cityRestaurant.getLunch_menu_min();
            entity.LunchSetMax = cityRestaurant.getLunch_set_max();
            entity.LunchSetMin = cityRestaurant.getLunch_set_min();
            entity.coordinateAmap = cityRestaurant.getCoordinateAmap();
            entity.address = cityRestaurant.getAddress();
            entity.shortAddress = cityRestaurant.getShortAddress();
            entity.thumbnail = cityRestaurant.getThumbnail();
            entity.symbols = getSymbolsList(cityRestaurant.getSymbols());
            entity.StarIndex = cityRestaurant.getStarIndex();
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Mirrors transListEntitiesToLists with AllCityRestaurant as the target. The same four ids are
     * uppercased, symbols are comma-joined, and distance is recomputed from the coordinate. A null
     * area, cuisine, star or comfort throws NullPointerException.
     */
    public static List<AllCityRestaurant> transListViewRestaurantToAllCityRestaurant(List<RestaurantListEntity> listEntities) {
        List<AllCityRestaurant> restaurants = new ArrayList<AllCityRestaurant>();
        for (RestaurantListEntity entity : listEntities) {
            AllCityRestaurant cityRestaurant = new AllCityRestaurant();
            cityRestaurant.setId(entity.id.toStringD());
            cityRestaurant.setName(entity.name);
            cityRestaurant.setArea(entity.area.toUpperCase());
            cityRestaurant.setCuisine(entity.cuisine.toUpperCase());
            cityRestaurant.setStar(entity.star.toUpperCase());
            cityRestaurant.setComfort(entity.comfort.toUpperCase());
            cityRestaurant.setIsRed(entity.isRed);
            cityRestaurant.setWish(entity.wish);
            cityRestaurant.setEaten(entity.eaten);
            cityRestaurant.setPrice(entity.price);
            cityRestaurant.setCity(entity.cityId);
            cityRestaurant.setDinner_menu_max(entity.DinnerMenuMax);
            cityRestaurant.setDinner_menu_min(entity.DinnerMenuMin);
            cityRestaurant.setDinner_set_max(entity.DinnerSetMax);
            cityRestaurant.setDinner_set_min(entity.DinnerSetMin);
            cityRestaurant.setLunch_menu_max(entity.LunchMenuMax);
            cityRestaurant.setLunch_menu_min(entity.LunchMenuMin);
            cityRestaurant.setLunch_set_max(entity.LunchSetMax);
            cityRestaurant.setLunch_set_min(entity.LunchSetMin);
            cityRestaurant.setCoordinateAmap(entity.coordinateAmap);
            cityRestaurant.setAddress(entity.address);
            cityRestaurant.setShortAddress(entity.shortAddress);
            cityRestaurant.setThumbnail(entity.thumbnail);
            cityRestaurant.setSymbols(getSymbolsString(entity.symbols));
            cityRestaurant.setStarIndex(entity.StarIndex);
            cityRestaurant.setDistance(StringUtils.getDistance(entity.coordinateAmap));
            restaurants.add(cityRestaurant);
        }
        return restaurants;
    }

    /**
     * Each sortBy method sorts the given list in place with Collections.sort, which is stable, and
     * returns that same list. The caller's list is therefore reordered, and ComparatorName decides
     * the order.
     */
    public static List<RestaurantListEntity> sortByName(List<RestaurantListEntity> listEntities) {
        Collections.sort(listEntities, new ComparatorName());
        return listEntities;
    }

    /**
     * In-place stable sort ordered by ComparatorStar; the argument list itself is returned.
     */
    public static List<RestaurantListEntity> sortByStar(List<RestaurantListEntity> listEntities) {
        Collections.sort(listEntities, new ComparatorStar());
        return listEntities;
    }

    /**
     * Unlike the others, this sorts stored RestaurantList rows rather than entities, using
     * ComparatorStarSearch, in place.
     */
    public static List<RestaurantList> sortByStarSearch(List<RestaurantList> listEntities){
        Collections.sort(listEntities, new ComparatorStarSearch());
        return listEntities;
    }

    /**
     * In-place stable sort ordered by ComparatorMiniDinner.
     */
    public static List<RestaurantListEntity> sortByMiniDinner(List<RestaurantListEntity> listEntities) {
        Collections.sort(listEntities, new ComparatorMiniDinner());
        return listEntities;
    }

    /**
     * 根据距离排序
     */
    public static List<RestaurantListEntity> sortByDistance(List<RestaurantListEntity> listEntities) {
        // Reorders the caller's list in place; the Distance values the entities carry come from
        // the conversion that built them.
        Collections.sort(listEntities, new ComparatorDistance());
        return listEntities;
    }

    /**
     * In-place stable sort ordered by ComparatorTime.
     */
    public static List<RestaurantListEntity> sortByTime(List<RestaurantListEntity> listEntities) {
        Collections.sort(listEntities, new ComparatorTime());
        return listEntities;
    }

    /**
     * Returns null, not an empty list, for a null or empty string. Otherwise the string is split
     * on commas. String.split drops trailing empty pieces but keeps leading and middle ones, so
     * "a,b," gives [a, b] while ",a" gives ["", "a"].
     */
    public static List<String> transStringToList(String string) {
        List<String> list = new ArrayList<String>();
        if (string == null || string.equals("")) {
            return null;
        }
        String[] split = string.split(",");
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }

        return list;
    }

    /**
     * Returns null for a null list and "" for an empty one. Otherwise each element is followed by
     * a comma and the last comma is removed, so [x, y] becomes "x,y," and then "x,y". A null
     * element is written as "null". 1024 is only the starting buffer capacity.
     */
    public static String transListToString(List<String> list) {
        StringBuffer buffer = new StringBuffer(1024);
        if (list == null) {
            return null;
        }

        for (int i = 0; i < list.size(); i++) {
            buffer.append(list.get(i));
            buffer.append(",");
        }

        String result = buffer.toString();
        if (result.length() == 0) {
            return result;
        }

        // 去掉末尾多余的逗号
        return result.substring(0, result.length() - 1);
    }

    /**
     * Case-sensitive substring search over the cached article list, matching on tittle or
     * subTittle and keeping list order. An empty query matches every article, because contains("")
     * is true. A null query or a null title field throws NullPointerException.
     */
    public static List<ArticleListEntity> queryArticle(String query) {
        List<ArticleListEntity> articleList = PreferencesUtils.getArticleList();
        List<ArticleListEntity> queriedArticle = new ArrayList<ArticleListEntity>();
        for (int i = 0; i < articleList.size(); i++) {
            if (articleList.get(i).tittle.contains(query) || articleList.get(i).subTittle.contains(query))
                queriedArticle.add(articleList.get(i));
        }
        return queriedArticle;
    }

    /**
     * 查询相关文章列表
     */
    public static List<ArticleListEntity> queryArticle(List<String> articleIds) {
        // Returns null for a null or empty id list, which callers must handle separately from an
        // empty result.
        if (articleIds == null || articleIds.size() <= 0) {
            return null;
        }

        List<ArticleListEntity> articleList = PreferencesUtils.getArticleList();

        List<ArticleListEntity> relatedList = new ArrayList<ArticleListEntity>();

        // The outer loop runs over the requested ids, so results follow the order of articleIds,
        // and an id repeated in the input adds its article again. Ids are compared in uppercase
        // D-format, so their case does not matter.
        for (String id : articleIds) {
            for (ArticleListEntity entity : articleList) {
                if (entity.id.toStringD().toUpperCase().equals(id.toUpperCase())) {
                    relatedList.add(entity);
                }
            }
        }

        return relatedList;
    }

    /**
     * Keeps articles whose childCategoryId equals the argument exactly, case included, in list
     * order.
     */
    public static List<ArticleListEntity> queryArticleByCategory(String category) {
        List<ArticleListEntity> articleList = PreferencesUtils.getArticleList();
        List<ArticleListEntity> queriedArticle = new ArrayList<ArticleListEntity>();
        for (int i = 0; i < articleList.size(); i++) {
            if (articleList.get(i).childCategoryId.equals(category))
                queriedArticle.add(articleList.get(i));
        }
        return queriedArticle;
    }

    /**
     * Recomputes the option counts that the filter panels show, then saves the config. The table
     * is first filled from entityList because resetFilterCount counts rows already in that table.
     * For a non-zero filterIndex, each per-dimension update rewrites the table with its own
     * candidate set before counting, and symbolIds must be non-empty there. The final rewrite
     * leaves the table holding entityList again for later readers.
     */
    public static void updateFilterCount(List<String> symbolIds, Map<String, String> filterIds, List<RestaurantListEntity> entityList, int filterIndex, boolean region, boolean flag) {
        SystemConfig filterConfig = PreferencesUtils.getSystemConfig();

        //更新城市的区域、菜式、星评计数
        DbService.deleteAllFilteredRestaurant();
        DbService.saveFilteredRestaurants(transListEntitiesToLists(entityList));
        if (filterIndex == 0) {
            resetFilterCount(filterIds, filterConfig, region, flag);
        } else {
            updateFilterCountOfArea(symbolIds, filterIds, filterConfig, region, flag);
            updateFilterCountOfCuisine(symbolIds, filterIds, filterConfig, region, flag);
            updateFilterCountOfStar(symbolIds, filterIds, filterConfig, region, flag);
        }
        // Counts are written onto the option objects inside filterConfig, so they persist only
        // because the whole config is saved here.
        PreferencesUtils.setSystemConfig(filterConfig);

        //恢复DB中所有筛选的数据
        DbService.deleteAllFilteredRestaurant();
        DbService.saveFilteredRestaurants(transListEntitiesToLists(entityList));
    }

    /**
     * True when list holds every element of filterIds. Duplicates make no difference, and an empty
     * filterIds is always contained.
     */
    private static boolean hasContainsAll(List<String> list, List<String> filterIds) {
        return list.containsAll(filterIds);
    }


    /**
     * 根据筛选的结果更新其余筛选的计数
     *
     * @param symbolIds    符号列表筛选结果
     * @param filterIds    其他筛选结果
     * @param filterConfig 加载的筛选器配置
     */
    private static void updateFilterCountOfArea(List<String> symbolIds, Map<String, String> filterIds, SystemConfig filterConfig, boolean region, boolean flag) {
        // Counts areas against the other current choices: the area choice is replaced by the
        // AllAreas id, while cuisine and star stay as selected. For example, with {Area=A1,
        // Cuisine=C2, Star=S3} the query uses {Area=All, Cuisine=C2, Star=S3}, so each area's
        // count is the number of C2/S3 restaurants in that area.
        Map<String, String> updateIds = new HashMap<String, String>();
        updateIds.put("Area", filterConfig.AllAreas.getId().toString().toUpperCase());
        updateIds.put("Cuisine", filterIds.get("Cuisine"));
        updateIds.put("Star", filterIds.get("Star"));

        List<RestaurantListEntity> entities = getListEntities(updateIds, region, flag);
        setFilterService(symbolIds, filterConfig, entities);
        List<FilterOption> areas = filterConfig.Areas;
        int count = 0;
        for (FilterOption option : areas) {
            // Reads the table that setFilterService has just replaced with this area-specific
            // candidate set.
            List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByArea(option.getId());
            option.setCount(restaurantLists.size());
            count += option.getCount();
        }
        // The AllAreas count is the sum of the per-area counts.
        filterConfig.AllAreas.setCount(count);
        filterConfig.Areas = areas;
    }


    /**
     * 根据筛选的结果更新其余筛选的计数
     *
     * @param symbolIds    符号列表筛选结果
     * @param filterIds    其他筛选器结果
     * @param filterConfig 加载的筛选器配置
     */
    private static void updateFilterCountOfCuisine(List<String> symbolIds, Map<String, String> filterIds, SystemConfig filterConfig, boolean region, boolean flag) {
        // Same scheme as the area update but for cuisines. The cuisine choice is widened to
        // AllCuisines, while area and star keep their selected values, and symbol filtering is
        // applied before counting.
        Map<String, String> updateIds = new HashMap<String, String>();
        updateIds.put("Cuisine", filterConfig.AllCuisines.getId().toString().toUpperCase());
        updateIds.put("Area", filterIds.get("Area"));
        updateIds.put("Star", filterIds.get("Star"));
        List<RestaurantListEntity> entities = getListEntities(updateIds, region, flag);
        setFilterService(symbolIds, filterConfig, entities);
        List<FilterOption> Cuisines = filterConfig.Cuisines;
        int count = 0;

        for (FilterOption option : Cuisines) {
            List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByCuisine(option.getId());
            option.setCount(restaurantLists.size());
            count += option.getCount();
        }
        filterConfig.AllCuisines.setCount(count);
        filterConfig.Cuisines = Cuisines;

        // Each cuisine tier's main option gets the total of its child cuisines' rows in the same
        // filtered table. For example, children with 4 and 2 rows give the tier a count of 6.
        for (CuisineCategory c : filterConfig.CuisineTier) {
            int tierCount = 0;
            for (FilterOption option : c.ChildrenFilterOptions) {
                List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByCuisine(option.getId());
                tierCount += restaurantLists.size();
            }
            c.MainFilterOption.setCount(tierCount);
        }

    }


    /**
     * 根据筛选的结果更新其余筛选的计数
     *
     * @param symbolIds    符号列表筛选结果
     * @param filterIds    其他筛选器结果
     * @param filterConfig 加载的筛选器配置
     */
    private static void updateFilterCountOfStar(List<String> symbolIds, Map<String, String> filterIds, SystemConfig filterConfig, boolean region, boolean flag) {
        // Same scheme for stars. The star choice is widened to AllStar, while area and cuisine
        // stay as selected, and per-star counts are summed into AllStar.
        Map<String, String> updateIds = new HashMap<String, String>();
        updateIds.put("Star", filterConfig.AllStar.getId().toString().toUpperCase());
        updateIds.put("Area", filterIds.get("Area"));
        updateIds.put("Cuisine", filterIds.get("Cuisine"));

        List<RestaurantListEntity> starEntities = getListEntities(updateIds, region, flag);
        setFilterService(symbolIds, filterConfig, starEntities);

        List<FilterOption> stars = filterConfig.Stars;
        int count = 0;
        for (FilterOption option : stars) {
            List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByStar(option.getId());
            option.setCount(restaurantLists.size());
            count += option.getCount();
        }
        filterConfig.AllStar.setCount(count);
        filterConfig.Stars = stars;
    }


    /**
     * When the first selected symbol is not the AllSymbols id, only entities that carry every
     * selected symbol are kept (AND logic). For example, with [S1, S2] selected, a restaurant with
     * [S1, S2, S3] stays and one with [S1] is dropped. The passed list is modified in place, and
     * the table is then replaced with it. An empty symbolIds throws IndexOutOfBoundsException at
     * get(0).
     */
    private static void setFilterService(List<String> symbolIds, SystemConfig filterConfig, List<RestaurantListEntity> symbolEntities) {
        if (!symbolIds.get(0).equals(filterConfig.AllSymbols.getId())) {
            List<RestaurantListEntity> symbolFilterList = new ArrayList<RestaurantListEntity>();

            for (RestaurantListEntity listEntity : symbolEntities) {
                if (hasContainsAll(getSymbolsStringList(listEntity.symbols), symbolIds)) {
                    symbolFilterList.add(listEntity);
                }
            }

            // Clearing and refilling keeps the caller's list object, so the caller also sees the
            // filtered contents.
            symbolEntities.clear();
            symbolEntities.addAll(symbolFilterList);
        }

        // 用筛选结果替换数据库中的筛选数据
        DbService.deleteAllFilteredRestaurant();
        DbService.saveFilteredRestaurants(transListEntitiesToLists(symbolEntities));
    }

    /**
     * 重置各个筛选计数
     */
    private static void resetFilterCount(Map<String, String> filterIds, SystemConfig filterConfig, boolean region, boolean flag) {
        getListEntities(filterIds, region, flag);

        //更新城市的区域、菜式、星评计数
        int areaTotalCount = 0;
        // These counts read the filtered table that updateFilterCount filled from its entityList
        // just before calling this method, so they reflect the current filter result.
        List<FilterOption> areas = filterConfig.Areas;
        for (FilterOption option : areas) {
            List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByArea(option.getId());
            option.setCount(restaurantLists.size());
            areaTotalCount += option.getCount();
        }
        filterConfig.AllAreas.setCount(areaTotalCount);
        filterConfig.Areas = areas;

        int cuisineTotalCount = 0;
        List<FilterOption> cuisines = filterConfig.Cuisines;
        for (FilterOption option : cuisines) {
            List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByCuisine(option.getId());
            option.setCount(restaurantLists.size());
            cuisineTotalCount += option.getCount();
        }
        filterConfig.AllCuisines.setCount(cuisineTotalCount);
        filterConfig.Cuisines = cuisines;

        // Tier totals add up their child cuisines' row counts from the same table, as in
        // updateFilterCountOfCuisine.
        for (CuisineCategory c : filterConfig.CuisineTier) {
            int tierCount = 0;
            for (FilterOption option : c.ChildrenFilterOptions) {
                List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByCuisine(option.getId());
                tierCount += restaurantLists.size();
            }
            c.MainFilterOption.setCount(tierCount);
        }

        // Star counts come from the same table and are summed into AllStar, as in the other
        // dimensions.
        int starTotalCount = 0;
        List<FilterOption> stars = filterConfig.Stars;
        for (FilterOption option : stars) {
            List<FilteredRestaurantList> restaurantLists = DbService.queryFilteredListsByStar(option.getId());
            option.setCount(restaurantLists.size());
            starTotalCount += option.getCount();
        }
        filterConfig.AllStar.setCount(starTotalCount);
        filterConfig.Stars = stars;

    }




    /**
     * Queries stored rows for the given Area, Cuisine and Star ids and converts them to entities.
     * How region and flag narrow the query is decided by DbService.queryRestaurantLists.
     */
    private static List<RestaurantListEntity> getListEntities(Map<String, String> filterIds, boolean region, boolean flag) {
        List<RestaurantList> restaurantLists = DbService.queryRestaurantLists(filterIds, region, flag);
        return transListsToListEntities(restaurantLists);
    }


    /**
     * Stable partition into a new list: options with a non-zero count come first and zero-count
     * options last, each group keeping its original order. For example, counts [0, 3, 0, 5] come
     * out as [3, 5, 0, 0]. The input list is not changed.
     */
    public static List<FilterOption> sortFilterResult(List<FilterOption> filterOptions) {
        List<FilterOption> nonEmptyOption = new ArrayList<FilterOption>();
        List<FilterOption> emptyOption = new ArrayList<FilterOption>();

        for (int i = 0; i < filterOptions.size(); i++) {
            FilterOption option = filterOptions.get(i);
            if (option.getCount() == 0) {
                emptyOption.add(option);
            } else {
                nonEmptyOption.add(option);
            }
        }

        nonEmptyOption.addAll(emptyOption);

        return nonEmptyOption;
    }

    /**
     * 通过输入的字符过滤餐馆 - 根据名称或菜式来过滤
     */
    public static List<RestaurantList> queryRestaurantByCuisine(List<RestaurantList> restaurantList, String keyword) {
        // Keeps restaurants whose name, or configured cuisine name, contains the keyword, case
        // included. An unknown cuisine resolves to "", which only an empty keyword matches, and an
        // empty keyword matches every restaurant. A null keyword or name throws
        // NullPointerException.
        List<RestaurantList> result = new ArrayList<RestaurantList>();

        for (RestaurantList restaurant : restaurantList) {
            if (restaurant.getName().contains(keyword) || getCuisineName(restaurant.getCuisine()).contains(keyword)) {
                result.add(restaurant);
            }
        }

        return result;
    }

    /**
     * Copies the strings into a new JSONArray in list order; a null list throws
     * NullPointerException.
     */
    public static JSONArray transListToJSONArray(List<String> list) {
        JSONArray array = new JSONArray();

        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i));
        }

        return array;
    }

    /**
     * Returns the name of the first top-level article category whose id equals the argument
     * exactly, or "" if none does.
     */
    public static String getParentCategoryName(String parentCategoryId) {
        List<AllArticleCategory> allArticleCategories = PreferencesUtils.getSystemConfig().ArticleAllCategory;

        for (AllArticleCategory a : allArticleCategories) {
            if (a.categoryId.equals(parentCategoryId)) {
                return a.categoryName;
            }
        }

        return "";
    }

    /**
     * Two-step lookup: it finds the first parent category with a matching id, then searches only
     * that parent's children. It returns "" when the parent is missing, has no children, or has no
     * child with that id.
     */
    public static String getChildCategoryName(String childCategoryId, String parentCategoryId) {
        List<AllArticleCategory> allArticleCategories = PreferencesUtils.getSystemConfig().ArticleAllCategory;
        List<ArticleCategory> categories = null;
        for (AllArticleCategory a : allArticleCategories) {
            if (a.categoryId.equals(parentCategoryId)) {
                categories = a.articleCategoryList;
                break;
            }
        }

        if (categories != null && categories.size() > 0) {
            for (ArticleCategory c : categories) {
                if (c.categoryId.equals(childCategoryId)) {
                    return c.categoryName;
                }
            }
        }

        return "";
    }
    /**
     * Sets the grid's height to the estimated height of its rows. The column count and spacing are
     * read by reflection from GridView's private requested-value fields, because the code needs
     * them here.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int column = 0;
        int horizontalSpace = 0;

        try {
            Class gridClass = GridView.class;
            Field numColumnField = gridClass.getDeclaredField("mRequestedNumColumns");
            numColumnField.setAccessible(true);
            column = (int) numColumnField.get(gridView);

            Field spaceField = gridClass.getDeclaredField("mRequestedHorizontalSpacing");
            spaceField.setAccessible(true);
            horizontalSpace = (int) spaceField.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Row count is the ceiling of items divided by columns. For example, 7 items in 3 columns
        // give 7 % 3 = 1 > 0, so 7 / 3 + 1 = 3 rows, while 6 items give exactly 2.
        int n = 0;
        if (listAdapter.getCount() % column > 0) {
            n = listAdapter.getCount() / column + 1;
        } else {
            n = listAdapter.getCount() / column;
        }

        // The measured height of item i is taken as the height of row i, so only the first n
        // adapter items are inflated and measured, each with unspecified size.
        for (int i = 0; i < n; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Adds the spacing value once per gap between rows. For example, 3 rows of 120 px with
        // spacing 10 give 360 + 10 * 2 = 380.
        params.height = totalHeight + horizontalSpace * (n - 1);
        gridView.setLayoutParams(params);

    }
}

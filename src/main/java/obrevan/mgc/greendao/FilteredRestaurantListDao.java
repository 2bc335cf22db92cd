/*
 * Maps FilteredRestaurantList objects to and from rows of one 28-column SQLite table on top of
 * greenDAO's AbstractDao. DaoMaster calls createTable and dropTable. The base class calls
 * bindValues to fill a prepared statement from an entity, and one of the two readEntity methods to
 * turn a cursor row back into an object. Properties, the DDL, the bind indexes and the cursor
 * offsets share one column numbering. No property is a primary key, so the key type is Void and
 * every key method returns null.
 */
package obrevan.mgc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FILTERED_RESTAURANT_LIST".
*/
public class FilteredRestaurantListDao extends AbstractDao<FilteredRestaurantList, Void> {

    /**
     * Table name used in the DDL below, quoted there as 'FILTERED_RESTAURANT_LIST'.
     */
    public static final String TABLENAME = "FILTERED_RESTAURANT_LIST";

    /**
     * Properties of entity FilteredRestaurantList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here must equal the column's position in createTable and the cursor offset
         * used in readEntity. The bind index in bindValues is always the ordinal plus one because
         * SQLite parameters start at 1. For example, Price has ordinal 8, is bound at index 9 and
         * is read at offset + 8.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        /**
         * The fourth argument marks a property as the primary key. All 28 properties pass false,
         * which is why the DAO's key type is Void.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Cuisine = new Property(2, String.class, "cuisine", false, "CUISINE");
        public final static Property Star = new Property(3, String.class, "star", false, "STAR");
        public final static Property Comfort = new Property(4, String.class, "comfort", false, "COMFORT");
        /**
         * IsRed, Wish, Eaten and Has_set are Boolean properties stored in INTEGER columns.
         */
        public final static Property IsRed = new Property(5, Boolean.class, "isRed", false, "IS_RED");
        public final static Property Wish = new Property(6, Boolean.class, "wish", false, "WISH");
        public final static Property Eaten = new Property(7, Boolean.class, "eaten", false, "EATEN");
        public final static Property Price = new Property(8, String.class, "price", false, "PRICE");
        /**
         * The lunch and dinner min and max properties run in the order lunch set, lunch menu,
         * dinner set, dinner menu, each min before its max. The DDL, the binds and the reads all
         * repeat that order.
         */
        public final static Property Lunch_set_min = new Property(9, String.class, "lunch_set_min", false, "LUNCH_SET_MIN");
        public final static Property Lunch_set_max = new Property(10, String.class, "lunch_set_max", false, "LUNCH_SET_MAX");
        public final static Property Lunch_menu_min = new Property(11, String.class, "lunch_menu_min", false, "LUNCH_MENU_MIN");
        public final static Property Lunch_menu_max = new Property(12, String.class, "lunch_menu_max", false, "LUNCH_MENU_MAX");
        public final static Property Dinner_set_min = new Property(13, String.class, "dinner_set_min", false, "DINNER_SET_MIN");
        public final static Property Dinner_set_max = new Property(14, String.class, "dinner_set_max", false, "DINNER_SET_MAX");
        public final static Property Dinner_menu_min = new Property(15, String.class, "dinner_menu_min", false, "DINNER_MENU_MIN");
        public final static Property Dinner_menu_max = new Property(16, String.class, "dinner_menu_max", false, "DINNER_MENU_MAX");
        public final static Property CoordinateAmap = new Property(17, String.class, "coordinateAmap", false, "COORDINATE_AMAP");
        public final static Property Address = new Property(18, String.class, "address", false, "ADDRESS");
        public final static Property ShortAddress = new Property(19, String.class, "shortAddress", false, "SHORT_ADDRESS");
        public final static Property Area = new Property(20, String.class, "area", false, "AREA");
        public final static Property Thumbnail = new Property(21, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Symbols = new Property(22, String.class, "symbols", false, "SYMBOLS");
        public final static Property StarIndex = new Property(23, Integer.class, "starIndex", false, "STAR_INDEX");
        /**
         * Distance, Price and the min and max fields are TEXT, so ordering or comparing them in
         * SQL is textual: "10" sorts before "9".
         */
        public final static Property Distance = new Property(24, String.class, "distance", false, "DISTANCE");
        public final static Property City = new Property(25, String.class, "city", false, "CITY");
        public final static Property Has_set = new Property(26, Boolean.class, "has_set", false, "HAS_SET");
        public final static Property Related_article_time = new Property(27, Long.class, "related_article_time", false, "RELATED_ARTICLE_TIME");
    }


    /**
     * Builds the DAO from its configuration alone, without a session.
     */
    public FilteredRestaurantListDao(DaoConfig config) {
        // Neither constructor stores anything itself. All column handling comes from the static
        // Properties and the methods below.
        super(config);
    }
    
    /**
     * Builds the DAO tied to a session, which is passed on to the base class.
     */
    public FilteredRestaurantListDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; nothing in this class reads it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left as it is. A table created from an older
        // column list is not altered to match this one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that bindValues and readEntity rely on. Reordering
        // or inserting a column means renumbering every ordinal, bind index and offset after it.
        // ID carries no PRIMARY KEY or UNIQUE constraint, so rows with duplicate ids are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'FILTERED_RESTAURANT_LIST' (" +
                "'ID' TEXT NOT NULL ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'CUISINE' TEXT," + // 2: cuisine
                "'STAR' TEXT," + // 3: star
                "'COMFORT' TEXT," + // 4: comfort
                "'IS_RED' INTEGER," + // 5: isRed
                "'WISH' INTEGER," + // 6: wish
                "'EATEN' INTEGER," + // 7: eaten
                "'PRICE' TEXT," + // 8: price
                "'LUNCH_SET_MIN' TEXT," + // 9: lunch_set_min
                "'LUNCH_SET_MAX' TEXT," + // 10: lunch_set_max
                "'LUNCH_MENU_MIN' TEXT," + // 11: lunch_menu_min
                "'LUNCH_MENU_MAX' TEXT," + // 12: lunch_menu_max
                "'DINNER_SET_MIN' TEXT," + // 13: dinner_set_min
                "'DINNER_SET_MAX' TEXT," + // 14: dinner_set_max
                "'DINNER_MENU_MIN' TEXT," + // 15: dinner_menu_min
                "'DINNER_MENU_MAX' TEXT," + // 16: dinner_menu_max
                "'COORDINATE_AMAP' TEXT," + // 17: coordinateAmap
                "'ADDRESS' TEXT," + // 18: address
                "'SHORT_ADDRESS' TEXT," + // 19: shortAddress
                "'AREA' TEXT," + // 20: area
                "'THUMBNAIL' TEXT," + // 21: thumbnail
                "'SYMBOLS' TEXT," + // 22: symbols
                "'STAR_INDEX' INTEGER," + // 23: starIndex
                "'DISTANCE' TEXT," + // 24: distance
                "'CITY' TEXT," + // 25: city
                "'HAS_SET' INTEGER," + // 26: has_set
                "'RELATED_ARTICLE_TIME' INTEGER);"); // 27: related_article_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILTERED_RESTAURANT_LIST'";
        // DaoMaster.dropAllTables forwards its ifExists flag here unchanged, and DevOpenHelper
        // passes true.
        db.execSQL(sql);
    }

    /**
     * Five places share the column numbering: Properties, createTable, this method and the two
     * readEntity overloads. A new column needs a matching entry in all five.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, FilteredRestaurantList entity) {
        // The statement is reused between rows and nullable fields below are skipped when null, so
        // clearing first makes each skipped column go in as NULL instead of keeping the value
        // bound for the previous entity.
        stmt.clearBindings();
        // ID and NAME are NOT NULL columns and are bound without a null check. An entity with a
        // null id or name is therefore rejected here by Android's bindString rather than being
        // stored.
        stmt.bindString(1, entity.getId());
        // An empty name passes bindString and is stored, so the NOT NULL column does not rule out
        // a blank name.
        stmt.bindString(2, entity.getName());
 
        // Each nullable field below follows one pattern. The getter is read once into a local and
        // bound only when non-null; otherwise the parameter keeps the NULL left by clearBindings.
        String cuisine = entity.getCuisine();
        if (cuisine != null) {
            stmt.bindString(3, cuisine);
        }
 
        String star = entity.getStar();
        if (star != null) {
            stmt.bindString(4, star);
        }
 
        String comfort = entity.getComfort();
        if (comfort != null) {
            stmt.bindString(5, comfort);
        }
 
        Boolean isRed = entity.getIsRed();
        if (isRed != null) {
            // Booleans are stored as INTEGER 1 or 0. A null Boolean leaves the column NULL, so
            // each flag keeps three states: true, false and unknown.
            stmt.bindLong(6, isRed ? 1L: 0L);
        }
 
        Boolean wish = entity.getWish();
        if (wish != null) {
            stmt.bindLong(7, wish ? 1L: 0L);
        }
 
        Boolean eaten = entity.getEaten();
        if (eaten != null) {
            stmt.bindLong(8, eaten ? 1L: 0L);
        }
 
        // price is stored exactly as given, and nothing here checks that the text is numeric.
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(9, price);
        }
 
        // lunch_set_min goes to parameter 10 (ordinal 9). It is the first of eight consecutive min
        // and max parameters that end at 17.
        String lunch_set_min = entity.getLunch_set_min();
        if (lunch_set_min != null) {
            stmt.bindString(10, lunch_set_min);
        }
 
        String lunch_set_max = entity.getLunch_set_max();
        if (lunch_set_max != null) {
            stmt.bindString(11, lunch_set_max);
        }
 
        String lunch_menu_min = entity.getLunch_menu_min();
        if (lunch_menu_min != null) {
            stmt.bindString(12, lunch_menu_min);
        }
 
        String lunch_menu_max = entity.getLunch_menu_max();
        if (lunch_menu_max != null) {
            stmt.bindString(13, lunch_menu_max);
        }
 
        String dinner_set_min = entity.getDinner_set_min();
        if (dinner_set_min != null) {
            stmt.bindString(14, dinner_set_min);
        }
 
        String dinner_set_max = entity.getDinner_set_max();
        if (dinner_set_max != null) {
            stmt.bindString(15, dinner_set_max);
        }
 
        String dinner_menu_min = entity.getDinner_menu_min();
        if (dinner_menu_min != null) {
            stmt.bindString(16, dinner_menu_min);
        }
 
        String dinner_menu_max = entity.getDinner_menu_max();
        if (dinner_menu_max != null) {
            stmt.bindString(17, dinner_menu_max);
        }
 
        // coordinateAmap is bound as a single string and is not parsed or split here.
        String coordinateAmap = entity.getCoordinateAmap();
        if (coordinateAmap != null) {
            stmt.bindString(18, coordinateAmap);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(19, address);
        }
 
        String shortAddress = entity.getShortAddress();
        if (shortAddress != null) {
            stmt.bindString(20, shortAddress);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(21, area);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(22, thumbnail);
        }
 
        String symbols = entity.getSymbols();
        if (symbols != null) {
            stmt.bindString(23, symbols);
        }
 
        Integer starIndex = entity.getStarIndex();
        if (starIndex != null) {
            // starIndex widens from Integer to long for binding and is read back with getInt.
            // Values stay within int range only as long as they are written through this method.
            stmt.bindLong(24, starIndex);
        }
 
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(25, distance);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(26, city);
        }
 
        // has_set is bound at 27 with the same 1/0 encoding as the other flags, just before the
        // one Long value at 28.
        Boolean has_set = entity.getHas_set();
        if (has_set != null) {
            stmt.bindLong(27, has_set ? 1L: 0L);
        }
 
        Long related_article_time = entity.getRelated_article_time();
        if (related_article_time != null) {
            // related_article_time is stored as a 64-bit INTEGER and read back with getLong, so
            // the full long range survives a round trip.
            stmt.bindLong(28, related_article_time);
        }
    }

    /**
     * The key type is Void, so this DAO never produces a key. The cursor is not read, and any
     * key-based lookup has nothing to match on.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * id and name are read without an isNull check because their columns are NOT NULL. Every other
     * column is tested with isNull first because the numeric getters never return null. Without
     * the test, an unknown flag could come back as false and a missing starIndex as 0, instead of
     * staying null.
     */
    @Override
    public FilteredRestaurantList readEntity(Cursor cursor, int offset) {
        // The offset lets this row start partway through a wider cursor. With offset 3, id is read
        // from column 3 and related_article_time from column 30. The argument order must match the
        // FilteredRestaurantList constructor parameters one for one.
        FilteredRestaurantList entity = new FilteredRestaurantList(
            cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cuisine
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // star
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comfort
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRed
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // wish
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // eaten
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // price
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lunch_set_min
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lunch_set_max
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lunch_menu_min
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lunch_menu_max
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dinner_set_min
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dinner_set_max
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dinner_menu_min
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dinner_menu_max
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // coordinateAmap
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // address
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // shortAddress
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // area
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // thumbnail
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // symbols
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // starIndex
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // distance
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // city
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // has_set
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27) // related_article_time
        );
        // Each call builds a new object, so two reads of the same row give separate instances that
        // share no state.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FilteredRestaurantList entity, int offset) {
        // This overload refills an existing entity and must read the same offsets and apply the
        // same null handling as the constructor-based readEntity above. A column added to one and
        // not the other would load differently depending on which path is used.
        entity.setId(cursor.getString(offset + 0));
        // Every setter runs, even for NULL columns, so a field already set on the entity is
        // overwritten with null rather than kept.
        entity.setName(cursor.getString(offset + 1));
        entity.setCuisine(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComfort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero value reads as true, so a stored 2 or -1 loads as true even though
        // bindValues writes only 1 and 0.
        entity.setIsRed(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setWish(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setEaten(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPrice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLunch_set_min(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLunch_set_max(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLunch_menu_min(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLunch_menu_max(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDinner_set_min(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDinner_set_max(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDinner_menu_min(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDinner_menu_max(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCoordinateAmap(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setShortAddress(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setArea(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setThumbnail(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSymbols(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStarIndex(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setDistance(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCity(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHas_set(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setRelated_article_time(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
     }
    
    /**
     * The SQLite rowId from the insert is discarded because there is no key property to write it
     * into.
     */
    @Override
    protected Void updateKeyAfterInsert(FilteredRestaurantList entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * Every entity yields a null key, so no two entities can be told apart by key through this
     * DAO.
     */
    @Override
    public Void getKey(FilteredRestaurantList entity) {
        return null;
    }

    /**
     * Returning true allows entities of this type to be passed to update operations, even though
     * without a key there is no stored identity to select the row by.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

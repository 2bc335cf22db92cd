/*
 * Holds one restaurant record as a mutable set of fields, built either empty or from a 28-argument
 * constructor and then read or changed through one getter and one setter per field. Every field is
 * a String or a boxed type, so any of them can be null. No method parses, checks or combines
 * values: prices, coordinates, distance and star data are stored exactly as given. Two instances
 * are compared by reference only, since equals and hashCode are not overridden.
 */
package obrevan.mgc.greendao;

/**
 * Each setter stores its argument directly, with no range or format checks, so callers own the
 * consistency between related fields such as the min and max of one price range.
 */
public class AllCityRestaurant {
    private String id;
    private String name;
    private String cuisine;
    private String star;
    private String comfort;
    /**
     * Null here means the flag was never set, which is different from false; unboxing a null value
     * with a plain if throws NullPointerException.
     */
    private Boolean isRed;
    private Boolean wish;
    private Boolean eaten;
    private String price;
    /**
     * Bounds stay as text, so comparing them as strings orders "90" after "100"; a caller must
     * parse them before doing numeric comparisons.
     */
    private String lunch_set_min;
    private String lunch_set_max;
    private String lunch_menu_min;
    private String lunch_menu_max;
    private String dinner_set_min;
    private String dinner_set_max;
    private String dinner_menu_min;
    private String dinner_menu_max;
    /**
     * Kept as a single string, so any split into latitude and longitude has to happen in the
     * caller.
     */
    private String coordinateAmap;
    private String address;
    private String shortAddress;
    private String area;
    private String thumbnail;
    private String symbols;
    /**
     * Unlike star, this is a boxed number and can be null, so arithmetic or sorting on it must
     * handle the unset case first.
     */
    private Integer starIndex;
    private String distance;
    private String city;
    private Boolean has_set;
    /**
     * A boxed Long that stays null until set, so it can't be compared or unboxed without a null
     * check.
     */
    private Long related_article_time;

    /**
     * Leaves every field null, including the Boolean, Integer and Long ones, so values built this
     * way need setters before any unboxing read.
     */
    public AllCityRestaurant() {
    }

    /**
     * Fields are assigned purely by position, and most parameters are Strings, so swapping two of
     * them still compiles and stores values in the wrong fields. For example, distance comes
     * before city here, while the getters list city first.
     */
    public AllCityRestaurant(String id, String name, String cuisine,
                             String star, String comfort, Boolean isRed,
                             Boolean wish, Boolean eaten, String price,
                             String lunch_set_min, String lunch_set_max, String lunch_menu_min,
                             String lunch_menu_max, String dinner_set_min, String dinner_set_max,
                             String dinner_menu_min, String dinner_menu_max, String coordinateAmap,
                             String address, String shortAddress, String area,
                             String thumbnail, String symbols, Integer starIndex,
                             String distance, String city, Boolean has_set, Long related_article_time) {
        this.id = id;
        this.name = name;
        this.cuisine = cuisine;
        this.star = star;
        this.comfort = comfort;
        this.isRed = isRed;
        this.wish = wish;
        this.eaten = eaten;
        this.price = price;
        this.lunch_set_min = lunch_set_min;
        this.lunch_set_max = lunch_set_max;
        this.lunch_menu_min = lunch_menu_min;
        this.lunch_menu_max = lunch_menu_max;
        this.dinner_set_min = dinner_set_min;
        this.dinner_set_max = dinner_set_max;
        this.dinner_menu_min = dinner_menu_min;
        this.dinner_menu_max = dinner_menu_max;
        this.coordinateAmap = coordinateAmap;
        this.address = address;
        this.shortAddress = shortAddress;
        this.area = area;
        this.thumbnail = thumbnail;
        this.symbols = symbols;
        this.starIndex = starIndex;
        this.distance = distance;
        this.city = city;
        this.has_set = has_set;
        this.related_article_time = related_article_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getComfort() {
        return comfort;
    }

    public void setComfort(String comfort) {
        this.comfort = comfort;
    }

    /**
     * Returns the boxed value as stored; code such as getIsRed() == true unboxes and fails when
     * the constructor received null.
     */
    public Boolean getIsRed() {
        return isRed;
    }

    public void setIsRed(Boolean isRed) {
        this.isRed = isRed;
    }

    public Boolean getWish() {
        return wish;
    }

    public void setWish(Boolean wish) {
        this.wish = wish;
    }

    public Boolean getEaten() {
        return eaten;
    }

    public void setEaten(Boolean eaten) {
        this.eaten = eaten;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The eight range accessors (lunch and dinner, set and menu, min and max) read and write
     * independent fields, so setting a min never updates or checks the matching max.
     */
    public String getLunch_set_min() {
        return lunch_set_min;
    }

    public void setLunch_set_min(String lunch_set_min) {
        this.lunch_set_min = lunch_set_min;
    }

    public String getLunch_set_max() {
        return lunch_set_max;
    }

    public void setLunch_set_max(String lunch_set_max) {
        this.lunch_set_max = lunch_set_max;
    }

    public String getLunch_menu_min() {
        return lunch_menu_min;
    }

    public void setLunch_menu_min(String lunch_menu_min) {
        this.lunch_menu_min = lunch_menu_min;
    }

    public String getLunch_menu_max() {
        return lunch_menu_max;
    }

    public void setLunch_menu_max(String lunch_menu_max) {
        this.lunch_menu_max = lunch_menu_max;
    }

    public String getDinner_set_min() {
        return dinner_set_min;
    }

    public void setDinner_set_min(String dinner_set_min) {
        this.dinner_set_min = dinner_set_min;
    }

    public String getDinner_set_max() {
        return dinner_set_max;
    }

    public void setDinner_set_max(String dinner_set_max) {
        this.dinner_set_max = dinner_set_max;
    }

    public String getDinner_menu_min() {
        return dinner_menu_min;
    }

    public void setDinner_menu_min(String dinner_menu_min) {
        this.dinner_menu_min = dinner_menu_min;
    }

    public String getDinner_menu_max() {
        return dinner_menu_max;
    }

    public void setDinner_menu_max(String dinner_menu_max) {
        this.dinner_menu_max = dinner_menu_max;
    }

    public String getCoordinateAmap() {
        return coordinateAmap;
    }

    public void setCoordinateAmap(String coordinateAmap) {
        this.coordinateAmap = coordinateAmap;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSymbols() {
        return symbols;
    }

    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }

    public Integer getStarIndex() {
        return starIndex;
    }

    public void setStarIndex(Integer starIndex) {
        this.starIndex = starIndex;
    }

    /**
     * Listed before getDistance, which is the reverse of the constructor's parameter order, so
     * check the order when matching accessors to constructor arguments.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * May return null as well as true or false, and nothing ties this flag to whether the set
     * price fields hold values.
     */
    public Boolean getHas_set() {
        return has_set;
    }

    public void setHas_set(Boolean has_set) {
        this.has_set = has_set;
    }

    /**
     * Returns null when no value was supplied, so callers that sort by this time need a rule for
     * records without one.
     */
    public Long getRelated_article_time() {
        return related_article_time;
    }

    public void setRelated_article_time(Long related_article_time) {
        this.related_article_time = related_article_time;
    }
}

package obrevan.mgc.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FilteredRestaurantList {

    @Id
    private String id;
    private String name;
    private String cuisine;
    private String star;
    private String comfort;
    private Boolean isRed;
    private Boolean wish;
    private Boolean eaten;
    private String price;
    private String lunch_set_min;
    private String lunch_set_max;
    private String lunch_menu_min;
    private String lunch_menu_max;
    private String dinner_set_min;
    private String dinner_set_max;
    private String dinner_menu_min;
    private String dinner_menu_max;
    private String coordinateAmap;
    private String address;
    private String shortAddress;
    private String area;
    private String thumbnail;
    private String symbols;
    private Integer starIndex;
    private String distance;
    private String city;
    private Boolean has_set;
    private Long related_article_time;
    @Generated(hash = 1488708285)
    public FilteredRestaurantList(String id, String name, String cuisine,
            String star, String comfort, Boolean isRed, Boolean wish,
            Boolean eaten, String price, String lunch_set_min,
            String lunch_set_max, String lunch_menu_min, String lunch_menu_max,
            String dinner_set_min, String dinner_set_max, String dinner_menu_min,
            String dinner_menu_max, String coordinateAmap, String address,
            String shortAddress, String area, String thumbnail, String symbols,
            Integer starIndex, String distance, String city, Boolean has_set,
            Long related_article_time) {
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
    @Generated(hash = 80159942)
    public FilteredRestaurantList() {
    }
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCuisine() {
        return this.cuisine;
    }
    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }
    public String getStar() {
        return this.star;
    }
    public void setStar(String star) {
        this.star = star;
    }
    public String getComfort() {
        return this.comfort;
    }
    public void setComfort(String comfort) {
        this.comfort = comfort;
    }
    public Boolean getIsRed() {
        return this.isRed;
    }
    public void setIsRed(Boolean isRed) {
        this.isRed = isRed;
    }
    public Boolean getWish() {
        return this.wish;
    }
    public void setWish(Boolean wish) {
        this.wish = wish;
    }
    public Boolean getEaten() {
        return this.eaten;
    }
    public void setEaten(Boolean eaten) {
        this.eaten = eaten;
    }
    public String getPrice() {
        return this.price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getLunch_set_min() {
        return this.lunch_set_min;
    }
    public void setLunch_set_min(String lunch_set_min) {
        this.lunch_set_min = lunch_set_min;
    }
    public String getLunch_set_max() {
        return this.lunch_set_max;
    }
    public void setLunch_set_max(String lunch_set_max) {
        this.lunch_set_max = lunch_set_max;
    }
    public String getLunch_menu_min() {
        return this.lunch_menu_min;
    }
    public void setLunch_menu_min(String lunch_menu_min) {
        this.lunch_menu_min = lunch_menu_min;
    }
    public String getLunch_menu_max() {
        return this.lunch_menu_max;
    }
    public void setLunch_menu_max(String lunch_menu_max) {
        this.lunch_menu_max = lunch_menu_max;
    }
    public String getDinner_set_min() {
        return this.dinner_set_min;
    }
    public void setDinner_set_min(String dinner_set_min) {
        this.dinner_set_min = dinner_set_min;
    }
    public String getDinner_set_max() {
        return this.dinner_set_max;
    }
    public void setDinner_set_max(String dinner_set_max) {
        this.dinner_set_max = dinner_set_max;
    }
    public String getDinner_menu_min() {
        return this.dinner_menu_min;
    }
    public void setDinner_menu_min(String dinner_menu_min) {
        this.dinner_menu_min = dinner_menu_min;
    }
    public String getDinner_menu_max() {
        return this.dinner_menu_max;
    }
    public void setDinner_menu_max(String dinner_menu_max) {
        this.dinner_menu_max = dinner_menu_max;
    }
    public String getCoordinateAmap() {
        return this.coordinateAmap;
    }
    public void setCoordinateAmap(String coordinateAmap) {
        this.coordinateAmap = coordinateAmap;
    }
    public String getAddress() {
        return this.address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getShortAddress() {
        return this.shortAddress;
    }
    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }
    public String getArea() {
        return this.area;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public String getThumbnail() {
        return this.thumbnail;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public String getSymbols() {
        return this.symbols;
    }
    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }
    public Integer getStarIndex() {
        return this.starIndex;
    }
    public void setStarIndex(Integer starIndex) {
        this.starIndex = starIndex;
    }
    public String getDistance() {
        return this.distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getCity() {
        return this.city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public Boolean getHas_set() {
        return this.has_set;
    }
    public void setHas_set(Boolean has_set) {
        this.has_set = has_set;
    }
    public Long getRelated_article_time() {
        return this.related_article_time;
    }
    public void setRelated_article_time(Long related_article_time) {
        this.related_article_time = related_article_time;
    }
}

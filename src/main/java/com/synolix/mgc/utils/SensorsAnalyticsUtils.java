/*
 * Turns app entities and screen actions into JSON property sets for analytics tracking. Each
 * public method fills its own new JSONObject with values read from its arguments: articles,
 * restaurants, notes, users, pictures or plain flags. Most of these methods finish by handing the
 * object, with a fixed or caller-given event name, to MGCApplication.sensorTrackEvent. ListUtils,
 * StringUtils and DateUtils turn ids, star levels, prices and dates into sendable values.
 * PreferencesUtils decides whether login-dependent fields carry real values or the "-1"
 * placeholder. The only shared state is the static contentType field, which the two note content
 * loops rewrite.
 */
package com.synolix.mgc.utils;

import android.common.Guid;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleDetail;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.CommendPicture;
import com.synolix.mgc.entity.ContentType;
import com.synolix.mgc.entity.Diary.AddDiary;
import com.synolix.mgc.entity.Diary.DiaryDetail;
import com.synolix.mgc.entity.Diary.DiaryListEntity;
import com.synolix.mgc.entity.Remind.AddRemind;
import com.synolix.mgc.entity.Restaurnat.RestaurantBoutiqueMenu;
import com.synolix.mgc.entity.Restaurnat.RestaurantDetail;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.User;
import com.synolix.mgc.entity.UserProfile;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import obrevan.mgc.greendao.RestaurantList;

/**
 * 添加神策跟踪时的通用工具
 *
 */
public class SensorsAnalyticsUtils {

    /**
     * Log tag for the later methods, which catch every Exception and log it with Log.e instead of
     * printing a stack trace.
     */
    private static final String TAG = "SENSORS_EXCEPTION";

    /**
     * Holds the content type of the entry being examined by the note save and note detail loops.
     * Because it is static, it keeps the last type seen after a call returns, and the next loop
     * overwrites it.
     */
    private static ContentType contentType;

    /**
     * 左侧抽屉菜单点击事件
     * @param Module 模块名称
     * @param AtLocation 第几个 从约到订
     * @param Remark 备注
     */
    public static void setLeftMenuSensors(String Module, int AtLocation, String Remark){
        // JSONObject.put throws JSONException only for a null name or a non-finite number, so with
        // fixed keys the catch is hardly ever reached. A null Module or Remark removes that key
        // rather than storing JSON null.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("AtLocation", AtLocation);
            properties.put("Remark", Remark);
            MGCApplication.sensorTrackEvent(properties, "LM_ClickLeftMenu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 餐厅卡片点击事件
     * @param restaurant 餐厅实体类
     * @param Module 模块名称
     */
    public static void setRestaurantCardSensors(RestaurantListEntity restaurant, String Module) {
        // A null name or address drops that key, because put with a null value removes the
        // mapping.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("NameZH", restaurant.name);
            properties.put("Awards", ListUtils.getStarSortName(restaurant.star));
            properties.put("Address", restaurant.address);
            // Without location permission the distance is reported as -1 instead of being computed
            // from the restaurant's coordinates.
            if (LocationService.hasLocationPermission()) {
                properties.put("Distance", StringUtils.getDistanceLong(restaurant.coordinateAmap));
            } else {
                properties.put("Distance", -1);
            }
            // Wish and Eaten are three-valued strings. A logged-in user gets "1" or "0" from the
            // entity flags, and no login gives "-1", so logged-out clicks stay apart from real
            // false values.
            if (PreferencesUtils.isLogin()) {
                properties.put("Wish", restaurant.wish ? "1" : "0");
            } else {
                properties.put("Wish", "-1");
            }
            if (PreferencesUtils.isLogin()) {
                properties.put("Eaten", restaurant.eaten ? "1" : "0");
            } else {
                properties.put("Eaten", "-1");
            }
            // The price string picks its parser. "1200" has no comma and goes through
            // Integer.parseInt to 1200, while a value with a thousands comma goes to
            // StringUtils.thousandSeparaToNumber. A null or non-numeric price throws an unchecked
            // exception that this JSONException catch does not handle, so it reaches the caller.
            if (restaurant.price.contains(",")){//data--price含有逗号
                properties.put("DinnerMin", StringUtils.thousandSeparaToNumber(restaurant.price));
            }else {
                int dinnerMin = Integer.parseInt(restaurant.price);
                properties.put("DinnerMin", dinnerMin);
            }
            // hasMenu copies the entity's has_set value unchanged.
            properties.put("hasMenu", restaurant.has_set);
            MGCApplication.sensorTrackEvent(properties, "RestaurantCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发现列表点击事件
     * @param data 文章列表实体类
     * @param Module 模块名称
     */
    public static void setDiscoverCardSensors(ArticleListEntity data, String Module){
        // Title and subtitle are copied raw, so a null one simply drops its key from the
        // Discover_List event.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("Title", data.tittle);
            properties.put("SubTitle", data.subTittle);
            properties.put("VisibleSubtitle", data.showThumbnailText);
            properties.put("VisibleSubtitle", data.showThumbnailText);
            properties.put("VisibleSubtitle", data.showThumbnailText);
            // Category ids become display names through ListUtils. The child lookup also receives
            // the parent id, so the same child id can resolve differently under different parents.
            properties.put("dt_parentType", ListUtils.getParentCategoryName(data.parentCategoryId));
            properties.put("dt_childType", ListUtils.getChildCategoryName(data.childCategoryId, data.parentCategoryId));
            MGCApplication.sensorTrackEvent(properties,"Discover_List");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TAB--合作列表点击事件
     * @param data 文章列表实体类
     */
    public static void setPartnerCardSensors(ArticleListEntity data) {
        // Sends only title, subtitle and the thumbnail-text flag. Unlike the discover card event,
        // no module or category is attached.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Title", data.tittle);
            properties.put("SubTitle", data.subTittle);
            properties.put("VisibleSubtitle", data.showThumbnailText);
            MGCApplication.sensorTrackEvent(properties, "Partner_List");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 合作详情-加载完毕
     * @param data
     * @param linkRestaurants //关联的餐厅id
     */
    public static void setPartnerDetailCardSensors(ArticleDetail data, List<String> linkRestaurants) {
        // Builds the same keys as the discover detail event below. Only the event name differs.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Title", data.Tittle);
            properties.put("SubTitle", data.SubTittle);
            properties.put("Author", data.Author);
            // PublishDate is added only when present. A null date leaves the key out rather than
            // passing null to the date formatter.
            if (data.PublishDate != null) {
                properties.put("PublishDate", DateUtils.getDateFormatSensors(data.PublishDate));
            }
            // The related restaurant ids are sent as one JSON array built by
            // ListUtils.transListToJSONArray.
            properties.put("LinkRestaurants", ListUtils.transListToJSONArray(linkRestaurants));
            MGCApplication.sensorTrackEvent(properties, "Partner_Detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发现详情-加载完毕
     * @param data
     * @param linkRestaurants //关联的餐厅id
     */
    public static void setDiscoverDetailCardSensors(ArticleDetail data, List<String> linkRestaurants) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Title", data.Tittle);
            properties.put("SubTitle", data.SubTittle);
            properties.put("Author", data.Author);
            if (data.PublishDate != null) {
                properties.put("PublishDate", DateUtils.getDateFormatSensors(data.PublishDate));
            }
            properties.put("LinkRestaurants", ListUtils.transListToJSONArray(linkRestaurants));
            // Only this event name separates the properties from the partner detail event.
            MGCApplication.sensorTrackEvent(properties, "Discover_Detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 餐厅详情事件
     * @param data
     * @param NearbyRestaurants //关联的餐厅id
     * @param LinkDiscoves //关联发现id
     */
    public static void setRestaurantDetailSensors(RestaurantList data, List<String> NearbyRestaurants, List<String> LinkDiscoves) {
        // Reads the stored restaurant record through its getters and attaches the
        // nearby-restaurant and linked-discover id lists as JSON arrays.
        JSONObject properties = new JSONObject();
        try {
            properties.put("NameZH", data.getName());
            // Both flags fall back to "-1" for a logged-out user, giving the same values as the
            // restaurant card event.
            if (PreferencesUtils.isLogin()) {
                properties.put("Wish", data.getWish() ? "1" : "0");
            } else {
                properties.put("Wish", "-1");
            }
            if (PreferencesUtils.isLogin()) {
                properties.put("Eaten", data.getEaten() ? "1" : "0");
            }else{
                properties.put("Eaten", "-1");
            }
            properties.put("Address", data.getAddress());
            properties.put("LinkDiscoves", ListUtils.transListToJSONArray(LinkDiscoves));
            properties.put("NearbyRestaurants", ListUtils.transListToJSONArray(NearbyRestaurants));
            // Cuisine, star and comfort codes are turned into names by ListUtils. The comfort name
            // also depends on the red flag from getIsRed.
            properties.put("Cuisines", ListUtils.getCuisineName(data.getCuisine()));
            properties.put("Awards", ListUtils.getStarSortName(data.getStar()));
            properties.put("Comfort", ListUtils.getComfortSensorsName(data.getComfort(), data.getIsRed()));
            // Follows the same comma rule as the card event, so a stored price of "980" is
            // reported as the integer 980.
            if (data.getPrice().contains(",")){//data--price含有逗号
                properties.put("DinnerMin", StringUtils.thousandSeparaToNumber(data.getPrice()));
            }else {
                int dinnerMin = Integer.parseInt(data.getPrice());
                properties.put("DinnerMin", dinnerMin);
            }
            properties.put("hasMenu", data.getHas_set());
            MGCApplication.sensorTrackEvent(properties, "Restaurant_Detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 餐厅详情顶部滚动图-点击
     * @param NameZH  餐厅名称
     * @param ContentID 图片id
     * @param Sort 图片排序
     */
    public static void setRestaurantDetailBannerSensors(String NameZH, String ContentID, int Sort) {
        // ContentID is sent under the key ImageID. Sort is the picture's position as given by the
        // caller.
        JSONObject properties = new JSONObject();
        try {
            properties.put("NameZH", NameZH);
            properties.put("ImageID", ContentID);
            properties.put("Sort", Sort);
            MGCApplication.sensorTrackEvent(properties, "RD_Image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     * @param LoginType //手机号  微信 微博
     */
    public static void setLoginSensors(int LoginType) {
        JSONObject properties = new JSONObject();
        try {
            // Code 0 gives the phone-number label, and 1 and 2 give the two social-login labels.
            // Any other code matches no case, so the Login event is still sent but without a
            // LoginType key.
            switch (LoginType) {
                case 0:
                    properties.put("LoginType", "手机号");
                    break;
                case 1:
                    properties.put("LoginType", "微信");
                    break;
                case 2:
                    properties.put("LoginType", "微博");
                    break;
            }
            MGCApplication.sensorTrackEvent(properties, "Login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     * @param Module 模块
     * @param ContentID  内容id
     * @param Title 标题
     * @param ShareType //分享类型
     */
    public static void setShareSensors(String Module, String ContentID, String Title, String ShareType) {
        // All four values pass through unchanged, and any null argument simply drops its key from
        // the Share event.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("ShareType",ShareType);
            properties.put("Title", Title);
            properties.put("ContentID", ContentID);
            MGCApplication.sensorTrackEvent(properties, "Share");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击收藏
     * @param Module 模块
     * @param Type   类型
     * @param Value  值
     * @param data  餐厅实体类
     */
    public static void setFavoriteSensors(String Module, String Type, boolean Value, RestaurantListEntity data) {
        // Value carries the favorite state as a boolean. Cuisines is the raw cuisine field here,
        // not a ListUtils name as in the detail event. Wish and Eaten are not sent at all.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("Type", Type);
            properties.put("Value", Value);
            properties.put("NameZH", data.name);
            properties.put("Cuisines", data.cuisine);
            properties.put("Awards", ListUtils.getStarSortName(data.star));
            properties.put("Comfort", ListUtils.getComfortSensorsName(data.comfort, data.isRed));
            if (data.price.contains(",")){//data--price含有逗号
                properties.put("DinnerMin", StringUtils.thousandSeparaToNumber(data.price));
            }else {
                int dinnerMin = Integer.parseInt(data.price);
                properties.put("DinnerMin", dinnerMin);
            }
            properties.put("hasMenu", data.has_set);
            MGCApplication.sensorTrackEvent(properties, "Favorite");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将社交信息、预约、美食笔记、聚餐的埋点公共参数抽取出来
     * @param detail 餐厅详情实体类的数据
     * @param restaurant 餐厅详情实体类 数据库存储的餐厅实体数据
     * @param Module 模块名称
     * @param EventName 埋点事件
     */
    public static void setRestaurantExternalSensors(RestaurantDetail detail, RestaurantList restaurant,
                                                    String Module, String EventName) {
        // Only Module is checked for null. The restaurant getters and detail.Symbols are read
        // unconditionally, so both restaurant arguments must be non-null.
        JSONObject properties = new JSONObject();
        try {
            if(Module!=null)properties.put("Module", Module);
            properties.put("NameZH", restaurant.getName());
            // One login check sets both flags together, with the same "1"/"0"/"-1" values as the
            // card event.
            if (PreferencesUtils.isLogin()) {
                properties.put("Wish", restaurant.getWish() ? "1" : "0");
                properties.put("Eaten", restaurant.getEaten() ? "1" : "0");
            }else{
                properties.put("Wish", "-1");
                properties.put("Eaten", "-1");
            }
            properties.put("Cuisines", restaurant.getCuisine());
            properties.put("Awards", ListUtils.getStarSortName(restaurant.getStar()));
            properties.put("Comfort", ListUtils.getComfortSensorsName(restaurant.getComfort(), restaurant.getIsRed()));
            // Service lists the restaurant's symbol Guids as strings, converted by
            // getSymbolsStringList and wrapped as a JSON array.
            properties.put("Service", ListUtils.transListToJSONArray(getSymbolsStringList(detail.Symbols)));
            if (restaurant.getPrice().contains(",")){//data--price含有逗号
                properties.put("DinnerMin", StringUtils.thousandSeparaToNumber(restaurant.getPrice()));
            }else {
                int dinnerMin = Integer.parseInt(restaurant.getPrice());
                properties.put("DinnerMin", dinnerMin);
            }
            properties.put("hasMenu", restaurant.getHas_set());
            MGCApplication.sensorTrackEvent(properties, EventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取餐厅详情实体类中硬件设施名称的集合
    private static List<String> getSymbolsStringList(List<Guid> symbols){
        // Converts each Guid with toStringD and keeps list order. An empty list yields an empty
        // list, and a null list throws when the loop starts.
        List<String> symbolsString = new ArrayList<>();
        for (Guid guid : symbols){
            symbolsString.add(guid.toStringD());
        }
        return symbolsString;
    }

    /**
     * 预约成功
     * @param restaurantDetail 餐厅详情实体类的数据
     * @param restaurant 餐厅详情实体类 数据库存储的餐厅实体数据
     * @param Module 模块
     * @param addRemind 预约提交的数据
     */
    public static void setReminderSensors(RestaurantDetail restaurantDetail, RestaurantList restaurant, String Module, AddRemind addRemind){
        // A null restaurant switches every restaurant field to a placeholder: "-1" strings, a
        // one-element ["-1"] Service array, DinnerMin 0 and hasMenu false. The reminder fields
        // from addRemind are filled from addRemind whether or not the restaurant is null.
        JSONObject properties = new JSONObject();
        List<String> noList = new ArrayList<>();
        noList.add("-1");
        try {
            properties.put("Module", Module);
            properties.put("RestaurantName", restaurant == null ? "-1" : restaurant.getName());
            // Nested conditionals: a null restaurant gives "-1", otherwise the flag gives "1" or
            // "0". Unlike the card and detail events, login state is not consulted.
            properties.put("Wish", restaurant == null ? "-1" : restaurant.getWish() ? "1" : "0");
            properties.put("Eaten", restaurant == null ? "-1" : restaurant.getEaten() ? "1" : "0");
            properties.put("Cuisines", restaurant == null ? "-1" : restaurant.getCuisine());
            properties.put("Awards", restaurant == null ? "-1" : ListUtils.getStarSortName(restaurant.getStar()));
            properties.put("Comfort", restaurant == null ? "-1" : ListUtils.getComfortSensorsName(restaurant.getComfort(), restaurant.getIsRed()));
            // restaurantDetail.Symbols is read only when restaurant is non-null, so a null detail
            // matters only when a restaurant is present.
            properties.put("Service", restaurant == null ? ListUtils.transListToJSONArray(noList) : ListUtils.transListToJSONArray(getSymbolsStringList(restaurantDetail.Symbols)));
            // The nested conditional yields 0, the comma-parsed value, or Integer.parseInt of the
            // price; a price of "1500" gives 1500.
            properties.put("DinnerMin", restaurant == null ? 0 : restaurant.getPrice().contains(",") ?
                    StringUtils.thousandSeparaToNumber(restaurant.getPrice()) : Integer.parseInt(restaurant.getPrice()));
            properties.put("ReminderDate", addRemind.Time);
            properties.put("is2HourReminder", addRemind.Before2h);
            properties.put("hasMenu", restaurant == null ? false : restaurant.getHas_set());
            // IsDescription is true when the reminder remark is non-empty according to
            // StringUtils.isEmpty.
            properties.put("IsDescription", StringUtils.isEmpty(addRemind.Remark) ? false : true);
            MGCApplication.sensorTrackEvent(properties, "Reminder_Save");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 美食笔记touch->Notes.List
     * @param Module 模块名称
     * @param data //美食笔记实体类
     */
    public static void setNoteListSensors(String Module, DiaryListEntity data){
        // The date is converted inside its own inner try. A DiaryDate that fails to parse only
        // drops NoteDate, and the Notes_List event is still sent.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("NoteTitle", data.Summary);
            try {
                properties.put("NoteDate", DateUtils.getDateFormatSensorsMillisecond(
                        DateUtils.getDateFormat(data.DiaryDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // isLinkRestaurants is true whenever DiaryId is non-null. HasRemind is copied as it
            // is.
            properties.put("isLinkRestaurants", data.DiaryId == null ? false : true);
            properties.put("hasReminder", data.HasRemind);
            MGCApplication.sensorTrackEvent(properties, "Notes_List");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 美食笔记删除时的埋点
     * @param Module 模块名称
     * @param data 美食笔记实体类
     */
    public static void setNoteDeleteSensors(String Module, DiaryListEntity data) {
        // Same properties and inner date handling as setNoteListSensors. Only the event name
        // Notes_Delete differs.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("NoteTitle", data.Summary);
            try {
                properties.put("NoteDate", DateUtils.getDateFormatSensorsMillisecond(DateUtils.getDateFormat(data.DiaryDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            properties.put("isLinkRestaurants", data.DiaryId == null ? false : true);
            properties.put("hasReminder", data.HasRemind);
            MGCApplication.sensorTrackEvent(properties, "Notes_Delete");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新建笔记事件埋点
     * @param Module 模块名称
     * @param CreateTime 创建时间
     * @param RestaurantTitle 餐厅标题
     */
    public static void setNoteNewSensors(String Module, String CreateTime , String RestaurantTitle) {
        // CreateTime must match yyyy-MM-dd HH:mm:ss. When parsing fails, the stack trace is
        // printed, createTime keeps the current moment and createDate stays null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar createTime = Calendar.getInstance();
        Date createDate = null;
        try {
            createDate = format.parse(CreateTime);
            createTime.setTime(createDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // nowTime is the current moment. DateUtils.isSameToday and compareToCalendar compare it
        // with the creation time to pick one of three labels.
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(System.currentTimeMillis()));

        boolean isSameToDay = DateUtils.isSameToday(nowTime, createTime);
        boolean isTomorrow = DateUtils.compareToCalendar(nowTime, createTime);

        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            // A missing restaurant title is reported as "-1", so the key is always present.
            properties.put("RestaurantTitle", RestaurantTitle == null ? "-1" : RestaurantTitle);
            // 当天 (same day) comes with DateSpan 0. Otherwise the label is 晚于当天 (later) when
            // compareToCalendar returned true, else 早于当天 (earlier). DateSpan is then creation time
            // minus now in milliseconds, so a note dated exactly one day back gives about
            // -86,400,000.
            if(isSameToDay){
                properties.put("NoteDateType","当天");
                properties.put("DateSpan", 0);
            }else{
                if(isTomorrow) {
                    properties.put("NoteDateType","晚于当天");
                }else{
                    properties.put("NoteDateType","早于当天");
                }
                properties.put("DateSpan", createDate.getTime() - System.currentTimeMillis());
            }
            MGCApplication.sensorTrackEvent(properties, "Notes_New");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记保存后的事件埋点
     * @param SaveType 保存类型
     * @param data 新增美食笔记时提交到网络的数据
     */
    public static void setNoteSaveSensors(String SaveType, AddDiary data){
        // Uses the same date parsing and day labels as the new-note event, applied to the diary's
        // CreateTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar createTime = Calendar.getInstance();
        Date createDate = null;
        try {
            createDate = format.parse(data.CreateTime);
            createTime.setTime(createDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(System.currentTimeMillis()));
        boolean isSameToDay = DateUtils.isSameToday(nowTime, createTime);
        boolean isTomorrow = DateUtils.compareToCalendar(nowTime, createTime);

        List<String> linkRestaurantsName = new ArrayList<>();
        List<String> linkAddress = new ArrayList<>();
        List<String> image = new ArrayList<>();
        // Sorts the content entries by type. Address values are kept as text, images are only
        // counted, and entries of any other type are ignored.
        for (int i = 0; i < data.Content.size(); i++) {
            ContentValueNormal contentValueNormal = data.Content.get(i);
            contentType = contentValueNormal.contentType;
            if (contentType.equals(ContentType.RESTAURANT)) {
                // DbService.getInstance runs with the application instance before each static
                // query, and its return value is not used.
                DbService.getInstance(MGCApplication.mInstance);
                // The restaurant id is upper-cased before the lookup. Only the first match's name
                // is kept, and an id with no match adds nothing.
                List<RestaurantList> restaurants = DbService.queryAllCityRestaurantById(contentValueNormal.Value.toUpperCase());
                if (restaurants != null && restaurants.size() > 0) {
                    linkRestaurantsName.add(restaurants.get(0).getName());
                }
            } else if (contentType.equals(ContentType.ADDRESS)) {
                linkAddress.add(contentValueNormal.Value);
            } else if (contentType.equals(ContentType.IMAGE)) {
                image.add(contentValueNormal.Value);
            }
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("SaveType", SaveType);
            properties.put("NoteTitle", data.Title);
            properties.put("linkRestaurantsList", ListUtils.transListToJSONArray(linkRestaurantsName));
            properties.put("linkAddressList", ListUtils.transListToJSONArray(linkAddress));
            // Only the number of image entries is sent, not their values.
            properties.put("countImage", image.size());
            // An empty RemindTime sets the three reminder keys to false, "-1" and "-1". Otherwise
            // they are true, the time string and RemindBefore2h, so is2HourReminder may be either
            // a string or the flag's own type.
            properties.put("isReminder",StringUtils.isEmpty(data.RemindTime)?false:true);
            properties.put("ReminderDate", StringUtils.isEmpty(data.RemindTime) ? "-1" : data.RemindTime);
            properties.put("is2HourReminder", StringUtils.isEmpty(data.RemindTime) ? "-1" : data.RemindBefore2h);
            /** 比较笔记创建日期和现在的日期  */
            if(isSameToDay){
                properties.put("NoteDateType","当天");
                properties.put("DateSpan", 0);
            }else{
                if(isTomorrow) {
                    properties.put("NoteDateType","晚于当天");
                }else{
                    properties.put("NoteDateType","早于当天");
                }
                properties.put("DateSpan", createDate.getTime() - System.currentTimeMillis());
            }
            MGCApplication.sensorTrackEvent(properties, "Notes_Save");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 笔记详情页
     * @param diaryDetail //美食笔记详情实体类
     */
    public static void setNoteDetailSensors(DiaryDetail diaryDetail){
        // Same date parsing, content walk and day labels as setNoteSaveSensors, with the date
        // taken from diaryDetail.Date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar createTime = Calendar.getInstance();
        Date createDate = null;
        try {
            createDate = format.parse(diaryDetail.Date);
            createTime.setTime(createDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(System.currentTimeMillis()));

        boolean isSameToDay = DateUtils.isSameToday(nowTime, createTime);
        boolean isTomorrow = DateUtils.compareToCalendar(nowTime, createTime);

        List<String> linkRestaurantsName = new ArrayList<>();
        List<String> linkAddress = new ArrayList<>();
        List<String> image = new ArrayList<>();
        for (int i = 0; i < diaryDetail.Content.size(); i++) {
            ContentValueNormal contentValueNormal = diaryDetail.Content.get(i);
            contentType = contentValueNormal.contentType;
            if (contentType.equals(ContentType.RESTAURANT)) {
                DbService.getInstance(MGCApplication.mInstance);
                List<RestaurantList> restaurants = DbService.queryAllCityRestaurantById(contentValueNormal.Value.toUpperCase());
                if (restaurants != null && restaurants.size() > 0) {
                    linkRestaurantsName.add(restaurants.get(0).getName());
                }
            } else if (contentType.equals(ContentType.ADDRESS)) {
                linkAddress.add(contentValueNormal.Value);
            } else if (contentType.equals(ContentType.IMAGE)) {
                image.add(contentValueNormal.Value);
            }
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("NoteTitle", diaryDetail.Tittle);
            properties.put("linkRestaurantsList", ListUtils.transListToJSONArray(linkRestaurantsName));
            properties.put("linkAddressList", ListUtils.transListToJSONArray(linkAddress));
            properties.put("countImage", image.size());
            // Only the first entry of RemindDetails is reported. A null or empty list gives
            // isReminder false and "-1" for both the date and the two-hour flag.
            if(diaryDetail.RemindDetails != null && diaryDetail.RemindDetails.size() > 0){
                properties.put("isReminder",true);
                properties.put("ReminderDate", diaryDetail.RemindDetails.get(0).Time);
                properties.put("is2HourReminder", diaryDetail.RemindDetails.get(0).Before2h);
            }else{
                properties.put("isReminder",false);
                properties.put("ReminderDate", "-1");
                properties.put("is2HourReminder", "-1");
            }
            if(isSameToDay){
                properties.put("NoteDateType","当天");
                properties.put("DateSpan", 0);
            }else{
                if(isTomorrow) {
                    properties.put("NoteDateType","晚于当天");
                }else{
                    properties.put("NoteDateType","早于当天");
                }
                properties.put("DateSpan", createDate.getTime() - System.currentTimeMillis());
            }
            MGCApplication.sensorTrackEvent(properties, "Notes_Detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 笔记详情页进入编辑模式
     * @param detail 美食笔记详情实体
     */
    public static void setNoteEditSensors(DiaryDetail detail) {
        JSONObject properties = new JSONObject();
        try {
            // Sends only the note id and title, read straight from the detail.
            properties.put("NoteID", detail.Id);
            properties.put("NoteTitle", detail.Tittle);
            MGCApplication.sensorTrackEvent(properties, "Note_Edit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户搜索
     * @param Module 模块
     * @param Keyword 用户的关键字
     * @param resultListRestaurant //查询的中的餐厅结果
     * @param resultListDiscove //查询的中的发现结果
     * @param Areas 用于记录用户从搜索界面点击条件筛选的片区
     * @param Awards 用于记录用户从搜索界面点击条件筛选的认证像章
     * @param Cuisines 用于记录用户从搜索界面点击条件筛选的特色菜系
     * @param hasMenu 有无套餐
     */
    public static void setSearchSensors(String Module, String Keyword, List<String> resultListRestaurant, List<String> resultListDiscove, String Areas, String Awards, String Cuisines, boolean hasMenu){
        // Both result lists must be non-null. Only whether each one is empty is sent, never their
        // contents. The filter strings pass through unchanged, so a null filter drops its key.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", Module);
            properties.put("Keyword", Keyword);
            properties.put("hasRestaurants", resultListRestaurant.size() != 0);
            properties.put("hasDiscovers", resultListDiscove.size() != 0);
            properties.put("Areas", Areas);
            properties.put("Awards", Awards);
            properties.put("Cuisines", Cuisines);
            properties.put("hasMenu", hasMenu);
            MGCApplication.sensorTrackEvent(properties, "Search");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建用户信息的埋点属性
     * @param user 用户信息
     */
    public static void setUserProfileSensors(User user){
        JSONObject properties = new JSONObject();
        try {
            properties.put("UserId", user.Id);
            // A null avatar becomes "", as do the two social names below, so those keys stay
            // present; put with null would remove them.
            properties.put("Portrait", user.AvatorId == null ? "" : user.AvatorId);
            String sex = null;
            // Gender 1 maps to 男 (male), 2 to 女 (female), and every other value, including 0, to
            // 保密 (undisclosed).
            switch (user.Gender) {
                case 1:
                    sex = "男";
                    break;
                case 2:
                    sex = "女";
                    break;
                default:
                    sex = "保密";
                    break;
            }
            properties.put("Sex", sex);
            properties.put("UserName", user.Name);
            try {
                // Birthday is reformatted through DateUtils only when present. A parse failure
                // prints the stack trace and leaves Birthday out, while the fields after it are
                // still added.
                if(user.Birthday != null) {
                    String birthday = DateUtils.getDateFormatString(DateUtils.getDateFormat(user.Birthday));
                    properties.put("Birthday", birthday);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            properties.put("Mail", user.Email);
            properties.put("Mobile", user.Mobile);
            properties.put("Province", user.Mobile);//省
            properties.put("City", user.Mobile);//市
            properties.put("WeChat", user.NameWeChat == null ? "" : user.NameWeChat);
            properties.put("WeiBo", user.NameWeiBo == null ? "" : user.NameWeiBo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建首次打开APP的来源渠道和时间属性
     */
    public static void setProfileOnceSensors(){
        // Collects the install channel from the analytics library's AnalyticsConfig.getChannel and
        // the first-install time kept in preferences.
        JSONObject properties = new JSONObject();
        try {
            properties.put("AppSource", AnalyticsConfig.getChannel(MGCApplication.mInstance));
            properties.put("AppOpenDate", PreferencesUtils.getFirstInstallTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建用户来源属性
     * $city、$province 定位所在的城市和省份,无定位时为提示文字
     * name  登录用户名,未登录时为游客名称
     * signup_time  当前时间
     */
    public static void setSensorsSource(){
        JSONObject properties = new JSONObject();
        try {
            // Without a location fix (getLocationLatLng returns null), city and province both use
            // the no-location-permission string resource instead of the located names.
            String city = MGCApplication.getLocationLatLng() == null ?
                    MGCApplication.mInstance.getString(R.string.sensors_no_location_permission) :
                    MGCApplication.getLocationCity();
            properties.put("$city", city);
            String province = MGCApplication.getLocationLatLng() == null ?
                    MGCApplication.mInstance.getString(R.string.sensors_no_location_permission) :
                    MGCApplication.getLocationProvince();
            properties.put("$province", province);
            // A logged-in user contributes the stored user's Name. Otherwise the visitor-name
            // string resource is used.
            String name =  PreferencesUtils.isLogin() ? PreferencesUtils.getUser().Name : MGCApplication.mInstance.getString(R.string.sensors_visitor_name);
            properties.put("name", name);
            properties.put("signup_time", new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页点击切换城市
     */
    public static void setSensorsSwitchCity() {
        JSONObject properties = new JSONObject();
        try {
            // From here on, methods catch every Exception and log it under TAG. A null city record
            // or another runtime failure is therefore logged, and the event is skipped instead of
            // the error reaching the caller.
            properties.put("SelectedCity", PreferencesUtils.getCurrentCityInfo().NameZH);
            MGCApplication.sensorTrackEvent(properties, "CityList");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 文章分类列表点击
     *
     * @param data 点击的data数据
     */
    public static void setSensorsArticleCategoryItemClick(ArticleListEntity data) {
        JSONObject properties = new JSONObject();
        try {
            // Uses dt_-prefixed keys for title and subtitle, unlike the Title and SubTitle keys of
            // the discover card event, while the category keys are shared with it.
            properties.put("dt_Title", data.tittle);
            properties.put("dt_SubTitle", data.subTittle);
            properties.put("dt_parentType", ListUtils.getParentCategoryName(data.parentCategoryId));
            properties.put("dt_childType", ListUtils.getChildCategoryName(data.childCategoryId,
                    data.parentCategoryId));
            MGCApplication.sensorTrackEvent(properties, "DiscovTypeList");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 文章分类，点击more
     */
    public static void setSensorsArticleCategoryClickMore(String childId, String parentId) {
        JSONObject properties = new JSONObject();
        try {
            // Only the two category names are sent. The ids reach ListUtils in the same order as
            // in the item click event.
            properties.put("dt_parentType", ListUtils.getParentCategoryName(parentId));
            properties.put("dt_childType", ListUtils.getChildCategoryName(childId,
                    parentId));
            MGCApplication.sensorTrackEvent(properties, "DTList_More");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 分享用户简介信息，即我的界面--分享
     */
    public static void setSensorsUserProfileShare(UserProfile data) {
        JSONObject properties = new JSONObject();
        try {
            // stars_count weights the counts as one-star + 2 × two-star + 3 × three-star. For
            // OneStar "2", TwoStar "1" and ThreeStar "3" it is 2 + 2 + 9 = 13, while the
            // individual keys carry 2, 1 and 3. A non-numeric count throws NumberFormatException,
            // which is logged, and no event is sent.
            int oneStarCount = Integer.parseInt(data.OneStar);
            int twoStarCount = Integer.parseInt(data.TwoStar) * 2;
            int threeStarCount = Integer.parseInt(data.ThreeStar) * 3;
            properties.put("one_star",
                    data == null ? 0 : Integer.parseInt(data.OneStar));
            properties.put("two_stars",
                    data == null ? 0 : Integer.parseInt(data.TwoStar));
            properties.put("three_stars",
                    data == null ? 0 : Integer.parseInt(data.ThreeStar));
            properties.put("stars_count", data == null ? 0 : oneStarCount + twoStarCount + threeStarCount);
            MGCApplication.sensorTrackEvent(properties, "ShareCollect");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 推荐美图列表---详情
     *
     * @param data 传入的数据（CommendPicture）
     * @param fromWhere 来源模块名称（首页--最热）
     */
    public static void setSensorsCommendPictureDetail(CommendPicture data, String fromWhere, String restaurantName) {
        // A null picture ends the call before any property is built, so no event is sent.
        if (data == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("Module", fromWhere);
            properties.put("RestaurantName", restaurantName);
            properties.put("picture_name", data.getPictureName());
            // The picture date is formatted by DateUtils.getDateString. The like count and liked
            // state are copied from the picture.
            properties.put("picture_date", DateUtils.getDateString(data.getDate()));
            properties.put("like_count", data.getLikeCount());
            properties.put("isLike", data.isLike());
            MGCApplication.sensorTrackEvent(properties, "DelicateImage_Detail");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 推荐美图列表--详情--点赞
     *
     * @param data 传入的数据（CommendPicture）
     */
    public static void setSensorsCommendPictureDetailLike(CommendPicture data, String restaurantName) {
        if (data == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // Same picture fields as the detail event, minus Module, sent as DelicateImage_Like.
            properties.put("RestaurantName", restaurantName);
            properties.put("picture_name", data.getPictureName());
            properties.put("picture_date", DateUtils.getDateString(data.getDate()));
            properties.put("like_count", data.getLikeCount());
            properties.put("isLike", data.isLike());
            MGCApplication.sensorTrackEvent(properties, "DelicateImage_Like");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 点击推荐美图列表--顶部"More"
     */
    public static void setSensorsCommendPictureMore(RestaurantListEntity restaurantListEntity) {
        JSONObject properties = new JSONObject();
        try {
            // Wish and Eaten come straight from the entity flags here, with no login check and no
            // "-1" value.
            properties.put("NameZH", restaurantListEntity.name);
            properties.put("Wish", restaurantListEntity.wish ? "1" : "0");
            properties.put("Eaten", restaurantListEntity.eaten ? "1" : "0");
            properties.put("Awards", ListUtils.getStarSortName(restaurantListEntity.star));
            properties.put("Cuisines", restaurantListEntity.cuisine);
            properties.put("Comfort", ListUtils.getComfortSensorsName(restaurantListEntity.comfort,
                    restaurantListEntity.isRed));
            // Service comes from the list entity's own symbols list, converted the same way as the
            // detail Symbols.
            properties.put("Service", ListUtils.transListToJSONArray(getSymbolsStringList(
                    restaurantListEntity.symbols)));
            if (restaurantListEntity.price.contains(",")){ // 如果代金价格数据含有千分位逗号，去掉逗号再变为数字传入
                properties.put("DinnerMin", StringUtils.thousandSeparaToNumber(restaurantListEntity.price));
            }else {
                int dinnerMin = Integer.parseInt(restaurantListEntity.price);
                properties.put("DinnerMin", dinnerMin);
            }
            properties.put("hasMenu", restaurantListEntity.has_set);
            MGCApplication.sensorTrackEvent(properties, "RD_DelicateIamge_More");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 点击推荐美图列表--详情--点击下载按钮
     */
    public static void setSensorsCommendPictureDownLoad(CommendPicture data, String restaurantName) {
        JSONObject properties = new JSONObject();
        try {
            // Same picture fields as the like event, sent under DelicateImage_Down.
            properties.put("RestaurantName", restaurantName);
            properties.put("picture_name", data.getPictureName());
            properties.put("picture_date", DateUtils.getDateString(data.getDate()));
            properties.put("like_count", data.getLikeCount());
            properties.put("isLike", data.isLike());
            MGCApplication.sensorTrackEvent(properties, "DelicateImage_Down");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 检查版本更新
     *
     * @param isUpdate 是否需要更新
     */
    public static void setSensorsUpdate(boolean isUpdate) {
        JSONObject properties = new JSONObject();
        try {
            // Only the update decision is recorded, under the event Android_UpdatePop.
            properties.put("isUpdate", isUpdate);
            MGCApplication.sensorTrackEvent(properties, "Android_UpdatePop");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    /**
     * 点击套餐列表
     * @param restaurant 餐厅实体类
     * @param restaurantDetail 餐厅详情实体类
     */
    public static void setSensorsMenuList(RestaurantList restaurant, RestaurantDetail restaurantDetail, RestaurantBoutiqueMenu boutiqueMenu) {
        // All three arguments are read without null checks. The restaurant supplies name, flags
        // and DinnerMin, the detail supplies Service, and the menu supplies MenuTitle and
        // MenuPrice.
        JSONObject properties = new JSONObject();
        try {
            properties.put("NameZH", restaurant.getName());
            properties.put("Wish", restaurant.getWish() ? "1" : "0");
            properties.put("Eaten", restaurant.getEaten() ? "1" : "0");
            properties.put("Cuisines", ListUtils.getCuisineName(restaurant.getCuisine()));
            properties.put("Awards", ListUtils.getStarSortName(restaurant.getStar()));
            properties.put("Comfort", ListUtils.getComfortSensorsName(restaurant.getComfort(), restaurant.getIsRed()));
            if (restaurant.getPrice().contains(",")){//data--price含有逗号
                properties.put("DinnerMin", StringUtils.thousandSeparaToNumber(restaurant.getPrice()));
            }else {
                int dinnerMin = Integer.parseInt(restaurant.getPrice());
                properties.put("DinnerMin", dinnerMin);
            }
            properties.put("Service", ListUtils.transListToJSONArray(getSymbolsStringList(restaurantDetail.Symbols)));
            // The menu price uses the same comma rule as DinnerMin, so "688" is sent as 688. A
            // parse failure is logged, and the event is not sent.
            if (boutiqueMenu.Price.contains(",")){//data--price含有逗号
                properties.put("MenuPrice", StringUtils.thousandSeparaToNumber(boutiqueMenu.Price));
            }else {
                int menuPrice = Integer.parseInt(boutiqueMenu.Price);
                properties.put("MenuPrice", menuPrice);
            }
            properties.put("MenuTitle", boutiqueMenu.Name);
            MGCApplication.sensorTrackEvent(properties, "RD_MenuList");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}

/*
 * Keeps the app's settings and cached server data in one private SharedPreferences file named
 * config, through static methods that mostly come in getter and setter pairs on one key. init must
 * run first: it opens the file and the one shared Editor, and until then every other method
 * dereferences a null field and throws NullPointerException. Setters put through that Editor and
 * commit at once, while getters read straight from the SharedPreferences. Objects and lists are
 * kept as JSON text, and a missing value comes back as a per-key default such as null, an empty
 * string, Guid.empty, -1, 0, true or false.
 */
package com.synolix.mgc.utils;

import android.common.Guid;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.entity.HomePageContent;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.entity.User;

import java.util.ArrayList;
import java.util.List;

final public class PreferencesUtils {
    /**
     * Opened once by init and read by every getter; stays null until init has run.
     */
    static SharedPreferences setting;
    /**
     * One Editor reused by every setter, each of which commits its own put straight away rather
     * than batching.
     */
    static SharedPreferences.Editor editor;

    public static void init(Context context) {
        // Later calls return at once, so only the first Context passed is ever used and the file
        // is opened once per process.
        if (setting == null) {
            // 第一次访问，初始化 setting 属性
            setting = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            // Taken here once and kept, so setters never create their own Editor.
            editor = setting.edit();
        }
    }

    /**
     * 用户保存
     */
    public static void setUser(User user) {
        // A null user is stored as an empty string, which getUser turns back into null.
        editor.putString("user", user == null ? "" : JSON.toJSONString(user));
        // The id goes under its own key so getUserId can read it without parsing the user JSON;
        // saving a null user clears it too.
        editor.putString("userId", user != null ? user.Id : "");
        // commit writes synchronously and returns a success flag, which this and every other
        // setter ignore.
        editor.commit();
    }

    /**
     * 用户获取
     */
    public static User getUser() {
        String data = setting.getString("user", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            // fastjson builds a new User from the stored text on each call, so changes to a
            // returned object are not saved until setUser runs again.
            return JSON.parseObject(data, User.class);
        }
    }

    /**
     * 用户ID
     */
    public static Guid getUserId() {
        String userId = setting.getString("userId", "");
        if (TextUtils.isEmpty(userId)) {
            // Both an absent key and a cleared user, stored as an empty string, give Guid.empty.
            return Guid.empty;
        } else {
            return Guid.parse(userId);
        }
    }

    /**
     * 首页标签
     */
    public static void setUUID(String uuID) {
        // null is stored as an empty string, so getUUID then returns Guid.empty.
        editor.putString("uuID", uuID == null ? "" : uuID);
        editor.commit();
    }

    /**
     * 首页标签
     */
    public static Guid getUUID() {
        String uuID = setting.getString("uuID", "");
        if (TextUtils.isEmpty(uuID)) {
            return Guid.empty;
        } else {
            return Guid.parse(uuID);
        }
    }

    /**
     * 相机Url
     */
    public static void setCameraUri(String cameraUri) {
        editor.putString("cameraUri", cameraUri == null ? "" : cameraUri);
        editor.commit();
    }

    /**
     * 相机Url
     */
    public static String getCameraUri() {
        String cameraUri = setting.getString("cameraUri", "");
        // An unset or empty value is returned as null, not as an empty string.
        return TextUtils.isEmpty(cameraUri) ? null : cameraUri;
    }

    /**
     * 当前定位市
     */
    public static void setCurrentCityInfo(CityInfo cityInfo) {
        // Stored as fastjson text; a null city is stored as an empty string.
        editor.putString("currentCityInfo", cityInfo == null ? "" : JSON.toJSONString(cityInfo));
        editor.commit();
    }

    /**
     * 当前定位市
     */
    public static CityInfo getCurrentCityInfo() {
        String cityInfo = setting.getString("currentCityInfo", "");
        return cityInfo == null ? null : JSON.parseObject(cityInfo, CityInfo.class);
    }

    /**
     * 登录类型
     */
    public static void setLoginType(int loginType) {
        editor.putInt("login_type", loginType);
        editor.commit();
    }

    /**
     * version
     */
    public static String getServerTag() {
        // Unlike most string getters here the default is null, so callers see null until
        // setServerTag stores a value.
        return setting.getString("version", null);
    }

    /**
     * version
     */
    public static void setServerTag(String tag) {
        // Per SharedPreferences.Editor, putting null removes the key, so getServerTag returns null
        // again afterwards.
        editor.putString("version", tag);
        editor.commit();
    }

    /**
     * 登录类型，未保存时为 -1
     */
    public static int getLoginType() {
        return setting.getInt("login_type", -1);
    }

    /**
     * 初次
     */
    public static void setFirst() {
        // Only ever writes false; once called, isFirst stays false, since nothing here stores true
        // again.
        editor.putBoolean("first", false);
        editor.commit();
    }

    /**
     * 初次
     */
    public static boolean isFirst() {
        // Reads true while the key is absent, until setFirst has run.
        return setting.getBoolean("first", true);
    }

    /**
     * 登录
     */
    public static void setLogin(Boolean isLogin) {
        // The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
        editor.putBoolean("login", isLogin);
        editor.commit();
    }

    /**
     * 登录
     */
    public static boolean isLogin() {
        return setting.getBoolean("login", false);
    }

    /**
     * 首页品猜菜预览 true显示
     */
    public static void setPreview(boolean previewVisible) {
        editor.putBoolean("preview", previewVisible);
        editor.commit();
    }

    /**
     * 首页品猜菜预览
     */
    public static boolean getPreview() {
        return setting.getBoolean("preview", false);
    }

    /**
     * true 中文 false 英文
     */
    public static void setLanguage(boolean isChinese) {
        editor.putBoolean("chinese", isChinese);
        editor.commit();
    }

    /**
     * true 中文 false 英文
     */
    public static boolean getLanguage() {
        // Reads true, meaning Chinese, while no language has been saved.
        return setting.getBoolean("chinese", true);
    }

    /**
     * 系统配置信息缓存
     */
    public static void setSystemConfig(SystemConfig systemConfig) {
        // Written with Gson through GsonUtils but read back with fastjson in getSystemConfig, so
        // SystemConfig fields must map to the same JSON names in both libraries.
        editor.putString("systemConfig", GsonUtils.toJson(systemConfig));
        editor.commit();
    }

    /**
     * 系统配置信息缓存
     */
    public static SystemConfig getSystemConfig() {
        String systemCochnfig = setting.getString("systemConfig", "");
        if (TextUtils.isEmpty(systemCochnfig)) {
            return null;
        } else {
            return JSON.parseObject(systemCochnfig, SystemConfig.class);
        }
    }

    /**
     * 指南连接
     */
    public static void setTasteUrl(String url) {
        editor.putString("tasteUrl", url);
        editor.commit();
    }

    /**
     * 指南连接
     */
    public static String getTasteUrl() {
        return setting.getString("tasteUrl", "");
    }

    /**
     * 首页内容
     */
    public static void setHomePageContent(HomePageContent homePageContent) {
        editor.putString("homepageContent", JSON.toJSONString(homePageContent));
        editor.commit();
    }

    /**
     * 首页内容
     */
    public static HomePageContent getHomePageContent() {
        String cotent = setting.getString("homepageContent", "");
        // An unset key gives null, so callers must handle the case where no home page has been
        // cached.
        return TextUtils.isEmpty(cotent) ? null : JSON.parseObject(cotent, HomePageContent.class);
    }

    /**
     * 文章列表
     */
    public static void setArticleList(List<ArticleListEntity> articleList) {
        editor.putString("articleList", JSON.toJSONString(articleList));
        editor.commit();
    }

    /**
     * 文章列表
     */
    public static List<ArticleListEntity> getArticleList() {
        String cotent = setting.getString("articleList", "");
        // Returns null rather than an empty list when nothing is cached, unlike getCityInfoList.
        return TextUtils.isEmpty(cotent) ? null : JSON.parseArray(cotent, ArticleListEntity.class);
    }

    /**
     * 城市列表
     */
    public static void setCityInfoList(List<CityInfo> cityInfoList) {
        editor.putString("cityInfoList", JSON.toJSONString(cityInfoList));
        editor.commit();
    }

    /**
     * 城市列表
     */
    public static List<CityInfo> getCityInfoList() {
        // With no list saved yet (first start) the list is empty, so callers can fill it.
        String content = setting.getString("cityInfoList", "");
        return TextUtils.isEmpty(content) ? new ArrayList<CityInfo>() : JSON.parseArray(content, CityInfo.class);
    }

    /**
     * 排序选中位置
     */
    public static void setSelectedSortPosition(int selectedSortPosition) {
        editor.putInt("selectedSortPosition", selectedSortPosition);
        editor.commit();
    }

    /**
     * 排序选中位置
     */
    public static int getSelectedSortPosition() {
        // Reads position 0 while nothing has been saved.
        return setting.getInt("selectedSortPosition", 0);
    }

    /**
     * 隐私声明
     */
    public static void setPrivacy(String str) {
        editor.putString("privacy", str);
        editor.commit();
    }

    /**
     * 隐私声明
     */
    public static String getPrivacy() {
        return setting.getString("privacy", "");
    }

    /**
     * 关于我们
     */
    public static void setAbout(String str) {
        editor.putString("about", str);
        editor.commit();
    }

    /**
     * 关于我们
     */
    public static String getAbout() {
        return setting.getString("about", "");
    }

    /**
     * 关于我们
     */
    public static void setAboutImageUrl(String str) {
        editor.putString("imageUrl", str);
        editor.commit();
    }

    /**
     * 关于我们
     */
    public static String getAboutImageUrl() {
        return setting.getString("imageUrl", "");
    }

    /**
     * 搜索历史
     */
    public static void setSearchHistory(List<String> str) {
        // The list is flattened to one string by ListUtils.transListToString, and getSearchHistory
        // relies on transStringToList reversing it.
        editor.putString("searchHistory", ListUtils.transListToString(str));
        editor.commit();
    }

    /**
     * 搜索历史
     */
    public static List<String> getSearchHistory() {
        // With no history saved, an empty string is handed to transStringToList.
        return ListUtils.transStringToList(setting.getString("searchHistory", ""));
    }

    /**
     * Wish分享连接
     */
    public static String getWishListShareLink() {
        return setting.getString("wishShare", "");
    }

    /**
     * Wish分享连接
     */
    public static void setWishListShareLink(String shareLink) {
        editor.putString("wishShare", shareLink);
        editor.commit();
    }

    /**
     * Eaten分享连接
     */
    public static String getEatenListShareLink() {
        return setting.getString("eatenShare", "");
    }

    /**
     * Eaten分享连接
     */
    public static void setEatenListShareLink(String shareLink) {
        editor.putString("eatenShare", shareLink);
        editor.commit();
    }

    /**
     * 经验详情第一次进入
     */
    public static void setFirstInterDiaryDetail(boolean isFirstInterDiaryDetail) {
        editor.putBoolean("firstDiaryDetail", isFirstInterDiaryDetail);
        editor.commit();
    }

    /**
     * 经验详情第一次进入
     */
    public static boolean isFirstInterDiaryDetail() {
        // Like the other first-visit flags below, reads true while its key is absent and turns
        // false only once false is stored.
        return setting.getBoolean("firstDiaryDetail", true);
    }

    /**
     * 访问MainActivity时第一次打开左侧目录
     */
    public static void setFirstOpenMainLeftMenu(boolean isFirstOpenMainLeftMenu) {
        editor.putBoolean("firstOpenMainLeftMenu", isFirstOpenMainLeftMenu);
        editor.commit();
    }

    /**
     * 访问MainActivity时第一次打开左侧目录
     */
    public static boolean isFirstOpenMainLeftMenu() {
        return setting.getBoolean("firstOpenMainLeftMenu", true);
    }

    /**
     * 餐厅详情第一次进入
     */
    public static void setFirstInterRestaurantDetail(boolean isFirstInterRestaurantDetail) {
        editor.putBoolean("firstRestaurantDetail", isFirstInterRestaurantDetail);
        editor.commit();
    }

    /**
     * 餐厅详情第一次进入
     */
    public static boolean isFirstInterRestaurantDetail() {
        return setting.getBoolean("firstRestaurantDetail", true);
    }

    /**
     * 第一次创建提醒
     */
    public static void setFirstCreateRemind(boolean isFirstCreateRemind) {
        editor.putBoolean("firstCreateRemind", isFirstCreateRemind);
        editor.commit();
    }

    /**
     * 第一次创建提醒
     */
    public static boolean isFirstCreateRemind() {
        return setting.getBoolean("firstCreateRemind", true);
    }

    /**
     * 第一次进入MainActivity
     */
    public static void setFirstEnterMain(boolean isFirstEnterMain) {
        editor.putBoolean("firstEnterMain", isFirstEnterMain);
        editor.commit();
    }

    /**
     * 第一次进入MainActivity
     */
    public static boolean isFirstEnterMain() {
        return setting.getBoolean("firstEnterMain", true);
    }

    /**
     * 更新首页推荐
     */
    public static void setIsReLoad(boolean isReLoad) {
        editor.putBoolean("isReLoad", isReLoad);
        editor.commit();
    }

    /**
     * 更新首页推荐
     */
    public static boolean isReLoad() {
        // Reads false while the key is absent.
        return setting.getBoolean("isReLoad", false);
    }

    public static void setFirstInstallTime(String firstInstallTime) {
        // Stored exactly as given; no format is checked or parsed.
        editor.putString("firstInstallTime", firstInstallTime);
        editor.commit();
    }

    public static String getFirstInstallTime() {
        return setting.getString("firstInstallTime", "");
    }

    public static void setStartBackgroundImageVersion(int version) {
        editor.putInt("StartBackgroundImageVersion", version);
        editor.commit();
    }

    public static int getStartBackgroundImageVersion() {
        // Reads -1 while no version has been saved.
        return setting.getInt("StartBackgroundImageVersion", -1);
    }
}

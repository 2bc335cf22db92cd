/*
 * Holds the program's shared constant values as static fields with no methods and no per-instance
 * state. The integers are result codes (0 and 500 to 504), a consecutive run of request codes from
 * 10001 to 10036 with a separate initial value of -1000, and menu positions 1 to 6. The strings
 * are action names, Chinese page and module labels, city names paired with identifier strings, and
 * ASCII key strings grouped in blocks. Most fields are final with literal initializers, so they
 * are compile-time constants that Java copies into every class that reads them, and a changed
 * value reaches only classes recompiled afterwards.
 */
package com.synolix.mgc.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * so callers read values as Tag.NAME and never need an instance.
 */
public class Tag {
    /**
     * Zero stands apart from the 500 to 504 run. A test of code != SUCCESS treats all five
     * non-zero codes as failures. A range test of 500 <= code && code <= 504 picks out exactly the
     * named non-zero codes and rejects any other value, such as 505.
     */
    public static final int SUCCESS = 0;
    public static final int SUCCESS_NORMAL_ERROR = 500;
    public static final int SUCCESS_COMING_SOON = 501;
    /**
     * Codes 502, 503 and 504 are consecutive, so the test code >= 502 && code <= 504 selects these
     * three and excludes 500 and 501. Keep that in mind if a value in this run is renumbered.
     */
    public static final int SUCCESS_TOKEN_EXPIRED = 502;
    public static final int SUCCESS_OTHER_TOKEN_ERROR = 503;
    public static final int SUCCESS_TOKEN_UNAUTHORIZED = 504;

    // 基础字段
    public static String ACTION_UPDATE_DIARY_LIST = "android.com.mgc.broadcastreceiver.action.MY_DIARY_UPDATE";
    /**
     * This field and the one above it are static but not final. The same holds for the other
     * action names and for EATEN and WISH below. They can be reassigned at run time, are read at
     * each use rather than copied in at compile time, and cannot serve as case labels in a switch
     * statement.
     */
    public static String ACTION_UPDATE_USER_PROFILE = "android.com.mgc.broadcastreceiver.action.UPDATE_USER_PROFILE";
    public static String ACTION_UPDATE_FAVORITE = "android.com.mgc.broadcastreceiver.action.UPDATE_FAVORITE_STATUS";
    public static String QQDownloaderPackageName = "com.tencent.android.qqdownloader";//应用宝包名
    public static String QQDownloaderDownloadUrl = "http://sj.qq.com/";//应用宝下载地址
    /**
     * All of the action strings share one dotted prefix and differ only in the last segment.
     * Matching by String.equals needs the whole string, so a change to the prefix in one field
     * separates it from the others.
     */
    public static String ACTION_LOCATION="android.com.mgc.broadcastreceiver.action.MY_LOCATION";
    /**
     * EATEN and WISH are one character longer than FAVORITE_TYPE_EATEN and FAVORITE_TYPE_WISH
     * further down. For example, EATEN.equals(FAVORITE_TYPE_EATEN) is false, so a value produced
     * from one of these fields will not match the other.
     */
    public static String EATEN = "吃过的";// 吃过
    public static String WISH = "想吃的";// 想吃

    /**
     * The three login-type labels are distinct strings, so one equals comparison tells them apart.
     * Adding a fourth type needs a value that differs from all three.
     */
    public static final String LOGIN_TYPE_PHONE = "手机号";
    public static final String LOGIN_TYPE_WECHAT = "微信";
    public static final String LOGIN_TYPE_WEIBO = "微博";

    /**
     * Two module labels share their values with page labels below: MODULE_HOMEPAGE equals
     * PAGE_NAME_HOME, and MODULE_RESTAURANT_DETAIL equals PAGE_NAME_RESTAURANT_DETAIL. A received
     * string therefore cannot show which of the two constants produced it.
     */
    public static final String MODULE_HOMEPAGE = "首页";
    public static final String MODULE_SEARCH_RESULT = "搜索结果";
    public static final String MODULE_LIST = "列表模式";
    public static final String MODULE_CALENDAR = "日历模式";
    public static final String MODULE_RESTAURANT_DETAIL = "餐厅详情";
    public static final String MODULE_NOTE_EDIT = "笔记编辑";

    public static final String MODULE = "Module";// 模块标签
    public static final String PAGE_NAME = "PageName";// 页面标签
    /**
     * Thirty page labels run from here through PAGE_NAME_FILTER_AWARDS. Several repeat values
     * defined elsewhere in the class: PAGE_NAME_FEEDBACK equals
     * SENSORS_SETTING_MAIL_MODULE_FEEDBACK, PAGE_NAME_DISCOVER_DETAIL equals
     * RESTAURANT_CARD_MODULE_DISCOVER_DETAIL, and PAGE_NAME_PARTNER_DETAIL equals
     * RESTAURANT_CARD_MODULE_PARTNER.
     */
    public static final String PAGE_NAME_USER_INFO = "用户信息页";
    public static final String PAGE_NAME_USER_INFO_EDIT_NAME = "用户昵称编辑页";
    public static final String PAGE_NAME_USER_INFO_EDIT_MOBILE = "用户手机号编辑页";
    public static final String PAGE_NAME_USER_INFO_EDIT_MAIL = "用户邮箱编辑页";
    public static final String PAGE_NAME_TERMS = "用户协议";
    public static final String PAGE_NAME_FEEDBACK = "意见反馈";
    public static final String PAGE_NAME_ABOUT = "关于页";
    public static final String PAGE_NAME_SETTING = "设置菜单页";
    public static final String PAGE_NAME_SEARCH = "搜索";
    public static final String PAGE_NAME_NOTE = "笔记列表";
    public static final String PAGE_NAME_LOGIN = "登录页";
    public static final String PAGE_NAME_LOGIN_TERMS = "登录-用户协议";
    public static final String PAGE_NAME_HOME = "首页";
    public static final String PAGE_NAME_LOADING = "数据加载页";
    public static final String PAGE_NAME_DISCOVER_DETAIL = "发现详情";
    public static final String PAGE_NAME_PARTNER_DETAIL = "合作伙伴详情";
    public static final String PAGE_NAME_DISCOVER_LIST = "发现列表";
    public static final String PAGE_NAME_PARTNER_LIST = "合作伙伴列表";
    public static final String PAGE_NAME_NEW_NOTE = "新建笔记页";
    /**
     * These two note-detail labels share everything up to the hyphen and differ only in the text
     * after it. A prefix comparison cannot tell them apart, so compare the whole string.
     */
    public static final String PAGE_NAME_NOTE_DETAIL_RESTAURANT = "笔记详情-关联米其林";
    public static final String PAGE_NAME_NOTE_DETAIL_NO_RESTAURANT = "笔记详情-非关联米其林";
    public static final String PAGE_NAME_RESTAURANT_DETAIL = "餐厅详情";
    public static final String PAGE_NAME_EDIT_NOTE = "编辑笔记页";
    public static final String PAGE_NAME_NOTE_SELECT_ADDRESS = "笔记-选择关联地址";
    public static final String PAGE_NAME_NOTE_SELECT_RESTAURANT = "笔记-选择关联餐厅";
    public static final String PAGE_NAME_SORT = "排序";
    /**
     * The four filter labels share one prefix followed by a hyphen. The sort label just above has
     * no such prefix, so a startsWith test on that prefix matches exactly these four.
     */
    public static final String PAGE_NAME_FILTER_AREA = "筛选-商圈";
    public static final String PAGE_NAME_FILTER_CUISINE = "筛选-菜系";
    public static final String PAGE_NAME_FILTER_SERVICE = "筛选-服务";
    public static final String PAGE_NAME_FILTER_AWARDS = "筛选-评级";

    /**
     * Five cities follow, each as a name constant directly followed by its *_ID constant. Only
     * position and naming link the two. Adding or removing a city means editing both lines
     * together.
     */
    public static final String GUANGZHOU = "广州";
    /**
     * Each ID is a 36-character hyphenated string in 8-4-4-4-12 groups. String.equals is
     * case-sensitive, so the same ID written in a different letter case would not match.
     */
    public static final String GUANGZHOU_ID = "E9E7F1CC-2414-4FB1-AC40-282424CC36ED";
    public static final String MACAU = "澳门";
    public static final String MACAU_ID = "38E469DD-34B7-347A-9C77-D0B1F326B0C5";
    public static final String HONGKONG = "香港";
    public static final String HONGKONG_ID = "ECCFF058-9506-4187-536C-EE8A39B5D79D";
    public static final String SHANGHAI = "上海";
    public static final String SHANGHAI_ID = "6B70D2A3-8061-F37D-73DB-355134A0521F";
    public static final String TAIPEI = "台北";
    public static final String TAIPEI_ID = "834FA3FA-1B9F-4771-B43B-A43F3FE940CC";

    /**
     * The request codes run from 10001 to 10036 in steps of one, with no gaps or repeats, so all
     * of them can share one switch statement. Codes without the INTENT_ prefix, such as
     * FROM_FAVORITE or SELECT_LOCATION, sit in the same sequence. The next unused value is 10037.
     */
    public static final int INTENT_FROM_AREA = 10001;// 从筛选商圈页面返回
    public static final int INTENT_FROM_STAR = 10002;// 从筛选星级页面返回
    public static final int INTENT_FROM_CUISINE = 10003;// 从筛选菜系页面返回
    public static final int INTENT_FROM_SERVICE = 10004;// 从筛选服务页面返回
    public static final int INTENT_FROM_SORT = 10005;// 从排序页面返回
    public static final int INTENT_LOGIN_LEFT_MENU = 10006;// 左侧菜单点击登录
    public static final int INTENT_LOGIN_FAVORITE = 10007;// 登录页面
    public static final int INTENT_LOGIN_TO_TERMS = 10008;// 登录页面-用户协议
    /**
     * 10009 and 10010 form an adjacent pair that names the refuse and agree outcomes. A handler
     * that treats them separately must check both values.
     */
    public static final int INTENT_REFUSE_TO_LOGIN = 10009;// 用户不同意使用协议，回到首页
    public static final int INTENT_AGREE_TO_LOGIN = 10010;// 用户同意使用协议，继续登录
    public static final int INTENT_FROM_NEW_DIARY = 10011;// 从新建日志页面返回
    public static final int INTENT_FROM_NEW_DIARY_SELECT_RS = 10012;// 从新建日志 - 选择关联餐厅 返回
    public static final int INTENT_FROM_EDIT_NAME = 10013;// 从用户信息 - 编辑用户昵称
    public static final int INTENT_FROM_GENDER = 10014;// 从用户信息 - 编辑用户性别
    public static final int INTENT_FROM_EDIT_EMAIL = 10015;// 从用户信息 - 编辑用户邮箱
    public static final int INTENT_FROM_EDIT_MOBILE = 10016;// 从用户信息 - 编辑用户手机号
    /**
     * The trailing comments on 10017 and 10018 read the same, but the values differ by one. Choose
     * between these two by name and value, not by the comment.
     */
    public static final int FROM_FAVORITE = 10017;// 从笔记列表 -- 关联餐厅
    public static final int FROM_DIARY_LIST = 10018;// 从笔记列表 -- 关联餐厅
    public static final int SELECT_LOCATION=10019;//跳转选择地点页面
    public static final int INTENT_FROM_FAVORITE=10020;//从笔记跳转大图查看页面
    public static final int RESTAURANT_DETAIL_FROM_ARTICLE =10021;//从发现、合作伙伴详情，跳转到餐厅详情
    public static final int LOGIN_FROM_RESTAURANT_DETAIL =10022;//从餐厅详情跳转到登录页面
    /**
     * This value sits in the same 10001 to 10036 run even though it is named for a message flag.
     * It therefore cannot collide with any other integer defined in this class.
     */
    public static final int MESSAGE_WHAT_WE_CHAT =10023;//从登录首页微信登录是接收handler信息标志位
    public static final int INTENT_FROM_DIARY_DELETE =10024;
    public static final int INTENT_FROM_NEW_DIARY_CHECK =10025;
    public static final int INTENT_FROM_RESTAURANT_DETAIL_TO_CHECK =10026;
    public static final int INTENT_FROM_REMIND_DELETE =10027;
    public static final int INTENT_FROM_DIARY_DETAIL=10028;
    public static final int INTENT_FROM_DIARY_DETAIL_FOR_EDIT=10029;
    public static final int SELECT_RESTAURANT_SHOT=10030;
    public static final int SELECT_ADDRESS_SHOT=10031;
    public static final int INTENT_SWITCH_CITY=10032;//点击筛选栏切换城市
    public static final int INTENT_USER_PROFILE_FAVORITE=10033;//从个人中心 -跳转到笔记
    public static final int INTENT_USER_PROFILE_COLLECT_STAR=10034;//从个人中心 -跳转到合作伙伴列表-我期望的
    public static final int INTENT_AUTO_SWITCH_CITY=10035;//启动app自动定位结果返回
    public static final int INTENT_SEND_MAIL=10036;
    /**
     * -1000 lies outside both 10001 to 10036 and the 0 to 504 result codes, and it does not appear
     * anywhere else in the class. A variable initialised to it stays distinguishable from every
     * code here until it is assigned.
     */
    public static final int INIT_RESULT_CODE = -1000;

    public static final String RELOAD ="relaod" ;


    /**
     * LOGIN_TYPE holds an ASCII key, while the LOGIN_TYPE_* values near the top are Chinese
     * labels. Key strings and label strings stay in separate sets throughout the class.
     */
    public static final String LOGIN = "Login";// 登录标签
    public static final String LOGIN_FROM = "FromTag";// 登录标签
    public static final String LOGIN_TYPE = "LoginType";// 登录方式标签

    public static final String HOME_PAGE_BANNER_ID = "BannerID";// 首页Banner id
    public static final String SHARE_ID = "ContentID";// 分享内容id

    /**
     * The sub-keys in this block reuse values found in several other blocks, such as "Awards",
     * "Cuisines", "Comfort", "DinnerMin" and "Service". Wherever only the string value matters,
     * the matching constants from different blocks are interchangeable.
     */
    public static final String MENU_LIST="RD_MenuList";//菜单列表
    public static final String MENU_LIST_COMFORT="Comfort";//菜单-餐厅列表 舒适度
    public static final String MENU_LIST_AWARDS="Awards";//星级
    public static final String MENU_LIST_CUISINES="Cuisines";//厨系
    public static final String MENU_LIST_DINNER_MIN="DinnerMin";//最低消费
    public static final String MENU_LIST_SERVICE="Service";//服务
    public static final String MENU_LIST_MENU_PRICE="MenuPrice";//菜单价格
    public static final String MENU_LIST_MENU_TITLE="MenuTitle";//菜单标题
    /**
     * "NameZH" is the value of seven constants: MENU_LIST_NAME, RESTAURANT_DETAIL_NAME,
     * COMMEND_PICTURE_MORE_NAME, FAVORITE_NAME, RESTAURANT_BANNER_NAME, RESTAURANT_CARD_NAME and
     * RESTAURANT_EXTERNAL_NAME. Changing one of them splits it from the other six.
     */
    public static final String MENU_LIST_NAME="NameZH";//餐厅名称
    public static final String MENU_LIST_WISH="Wish";//想吃收藏餐厅
    public static final String MENU_LIST_EATEN="Eaten";//吃过收藏餐厅

    public static final String RESTAURANT_DETAIL="Restaurant_Detail";//餐厅详情
    public static final String RESTAURANT_DETAIL_NAME="NameZH";//餐厅名称
    public static final String RESTAURANT_DETAIL_COMFORT="Comfort";//舒适度
    public static final String RESTAURANT_DETAIL_AWARDS="Awards";//星级
    public static final String RESTAURANT_DETAIL_CUISINE="Cuisines";//厨系
    public static final String RESTAURANT_DETAIL_DINNER_MIN="DinnerMin";//价格
    /**
     * "hasMenu" starts with a lower-case letter, unlike most neighbouring keys. Eight constants
     * carry this exact value, and a case-sensitive comparison with "HasMenu" would fail.
     */
    public static final String RESTAURANT_DETAIL_HAS_MENU="hasMenu";//是否有菜单
    public static final String RESTAURANT_DETAIL_ADDRESS="Address";//地址
    public static final String RESTAURANT_DETAIL_LINK_DISCOVER="LinkDiscoves";//发现
    public static final String RESTAURANT_DETAIL_EATEN="Eaten";//吃过
    public static final String RESTAURANT_DETAIL_WISH="Wish";//想吃
    public static final String RESTAURANT_DETAIL_NEARBY_RESTAURANTS="NearbyRestaurants";//周围餐厅


    /**
     * This key is in snake case, while the blocks around it use camel case. Match its spelling
     * exactly.
     */
    public static final String IS_ALL_CHILD_CUISINE="is_all_child_cuisine";//是否是所有子类

    /**
     * The singular "one_star" sits next to the plural "two_stars" and "three_stars", and the count
     * key is "stars_count". Each must be spelled exactly as written to match.
     */
    public static final String USER_PROFILE_SHARE="ShareCollect";//分享合作伙伴模块_分享
    public static final String USER_PROFILE_SHARE_STAR_COUNT="stars_count";// 共分享几颗星
    public static final String USER_PROFILE_SHARE_STAR_ONE="one_star";// 点击分享一颗星
    public static final String USER_PROFILE_SHARE_STAR_TWO="two_stars";// 点击分享两颗星
    public static final String USER_PROFILE_SHARE_STAR_THREE="three_stars";// 点击分享三颗星

    /**
     * "Title" is the value of DETAIL_TITLE, PARTNER_CARD_TITLE, DISCOVER_CARD_TITLE and
     * SHARE_TITLE. "SubTitle" is shared by three constants. ARTICLE_CATEGORY_LIST_SUBTITLE and
     * ARTICLE_CATEGORY_LIST_TITLE carry a "dt_" prefix and are distinct.
     */
    public static final String DETAIL_TITLE="Title";// 标题
    public static final String DETAIL_SUBTITLE="SubTitle";//副标题
    public static final String DETAIL_AUTHOR="Author";//作者
    public static final String DETAIL_DATE="PublishDate";//日期
    public static final String DETAIL_RELATE="LinkRestaurants";//关联餐厅

    /**
     * The restaurant label here is one character longer than PAGE_NAME_RESTAURANT_DETAIL, so
     * equals between the two is false even though they read alike.
     */
    public static final String COMMEND_PICTURE_DETAIL_MODULE_ALBUM="精选图片列表页";
    public static final String COMMEND_PICTURE_DETAIL_MODULE_RESTAURANT="餐厅详情页";
    public static final String COMMEND_PICTURE_DETAIL_RESTAURANT_NAME="RestaurantName";// 餐厅名称
    public static final String COMMEND_PICTURE_DETAIL_PICTURE_NAME="picture_name";// 图片名称
    public static final String COMMEND_PICTURE_DETAIL_PICTURE_DATE="picture_date";// 图片日期
    /**
     * These two keys use different styles: "isLike" is camel case and "like_count" is snake case.
     * Use the constants rather than retyping the strings.
     */
    public static final String COMMEND_PICTURE_DETAIL_LIKE_STATE="isLike";// 是否点赞
    public static final String COMMEND_PICTURE_DETAIL_LIKE_COUNT="like_count";// 点赞数
    public static final String COMMEND_PICTURE_MORE_NAME="NameZH";// 餐厅名称
    public static final String COMMEND_PICTURE_MORE_AWARDS="Awards";// 评价
    public static final String COMMEND_PICTURE_MORE_COMFORT="Comfort";// 舒适度
    public static final String COMMEND_PICTURE_MORE_EATEN="Eaten";// 是否吃过
    public static final String COMMEND_PICTURE_MORE_WISH="Wish";// 是否想吃
    public static final String COMMEND_PICTURE_MORE_CUISINE="Cuisines";// 菜系
    public static final String COMMEND_PICTURE_MORE_DINNER_PRICE="DinnerMin";// 价格
    public static final String COMMEND_PICTURE_MORE_HAS_MENU="hasMenu";// 是否有菜单
    public static final String COMMEND_PICTURE_MORE_SERVICES="Service";// 服务


    /**
     * These are strings, not integers. "1".equals(value) tests RELATE directly. Comparing against
     * an int first needs Integer.parseInt, which throws NumberFormatException on a non-numeric
     * value. The three values are mutually distinct, so together they give three states.
     */
    public static final String DEFAULT = "-1";
    public static final String NOT_RELATE = "0";//否
    public static final String RELATE = "1";//是

    /**
     * FAVORITE_TYPE_EATEN and FAVORITE_TYPE_WISH sit beside the FAVORITE_TYPE key. The remaining
     * keys in this block repeat values used by the menu and restaurant blocks.
     */
    public static final String FAVORITE="Favorite";
    public static final String FAVORITE_MODULE_RESTAURANT_LIST = "餐厅列表";
    public static final String FAVORITE_TYPE_EATEN = "吃过";
    public static final String FAVORITE_TYPE_WISH = "想吃";
    public static final String FAVORITE_NAME="NameZH";// 餐厅名称
    public static final String FAVORITE_AWARDS="Awards";// 评价
    public static final String FAVORITE_COMFORT = "Comfort";// 舒适度
    public static final String FAVORITE_CUISINE="Cuisines";// 菜系
    public static final String FAVORITE_DINNER_MIN="DinnerMin";// 价格
    public static final String FAVORITE_HAS_MENU="hasMenu";// 是否有菜单
    public static final String FAVORITE_TYPE="Type";// 是想吃还是吃过
    public static final String FAVORITE_VALUE="Value";// 表情value

    /**
     * This block mixes key styles: "filter_id" and "filter_name" use snake case, while
     * "filterOptions", "selectedPosition" and "filterType" use camel case.
     */
    public static final String FILTER_CANCEL = "cancel";// 取消
    public static final String FILTER_ID = "filter_id";// 筛选id
    public static final String FILTER_NAME = "filter_name";// 筛选name
    public static final String FILTER_SELECT_RESULT = "filterOptions";// 筛选结果
    public static final String FILTER_SELECT_RESULT_POSITION = "selectedPosition";// 筛选结果位置
    public static final String FILTER_SELECT_TAG = "filterType";// 筛选类型
    /**
     * The three day-relative labels are distinct, and each is different from every other label in
     * the class.
     */
    public static final String BEFORE = "早于当天";
    public static final String AFTER = "晚于当天";
    public static final String NOW = "当天";


    /**
     * "default" is unrelated to DEFAULT above, whose value is "-1". The two names look alike but
     * never compare equal.
     */
    public static final String DEFAULT_CITY_BG = "default";
    /**
     * Nineteen page names run from here to UMENG_PAGE_NEW_DIARY. Each value is a plain literal
     * that spells a simple class name, three of them ending in Fragment. Renaming such a class
     * leaves these strings unchanged.
     */
    public static final String UMENG_PAGE_LOADING = "LoadingActivity";
    public static final String UMENG_PAGE_HOMEPAGE = "HomePageActivity";
    public static final String UMENG_PAGE_SEARCH = "SearchActivity";
    public static final String UMENG_PAGE_RESTAURANT_DETAIL = "RestaurantDetailActivity";
    public static final String UMENG_PAGE_DIARY_DETAIL = "DiaryDetailActivity";
    public static final String UMENG_PAGE_DISCOVER_DETAIL = "DiscoverDetailActivity";
    public static final String UMENG_PAGE_PARTNER_DETAIL = "PartnerDetailActivity";
    public static final String UMENG_PAGE_DISCOVER_LIST = "DiscoverListActivity";
    public static final String UMENG_PAGE_PARTNER_LIST = "PartnerListActivity";
    public static final String UMENG_PAGE_ABOUT = "AboutActivity";
    public static final String UMENG_PAGE_FEEDBACK = "FeedbackActivity";
    public static final String UMENG_PAGE_FAVORITE_DIARY = "FavoriteDiaryFragment";
    public static final String UMENG_PAGE_FAVORITE_EATEN = "FavoriteEatenFragment";
    public static final String UMENG_PAGE_FAVORITE_WISH = "FavoriteWishFragment";
    public static final String UMENG_PAGE_LOGIN = "LoginActivity";
    public static final String UMENG_PAGE_TERMS = "TermsActivity";
    public static final String UMENG_PAGE_SETTING = "SettingActivity";
    public static final String UMENG_PAGE_TERMS_PRIVACY = "TermsAndPrivacyActivity";
    public static final String UMENG_PAGE_NEW_DIARY = "NewDiaryActivity";

    public static final String UMENG_MENU_SLIDE = "homepage_leftmenu_slide";// 左侧菜单展开页面

    /**
     * The click event values are lower-case snake case, prefixed by a screen word such as
     * homepage, login or setting. UMENG_CLICK_MENU_FAVORITE ends in "note", so go by the value
     * rather than the name.
     */
    public static final String UMENG_CLICK_HOMEPAGE_MENU = "homepage_leftmenu_click";// 左侧菜单展开页面-点击菜单项
    public static final String UMENG_CLICK_MENU_LOGIN = "homepage_leftmenu_login";// 侧边菜单-登录
    public static final String UMENG_CLICK_MENU_SEARCH = "homepage_leftmenu_search";// 侧边菜单-搜索
    public static final String UMENG_CLICK_MENU_FAVORITE = "homepage_leftmenu_note";// 侧边菜单-笔记
    public static final String UMENG_CLICK_MENU_LANGUAGE = "homepage_leftmenu_language";// 侧边菜单-切换语言
    public static final String UMENG_CLICK_MENU_SETTING = "homepage_leftmenu_setting";// 侧边菜单-设置
    public static final String UMENG_CLICK_MENU_ABOUT = "homepage_leftmenu_about";// 侧边菜单-关于

    /**
     * The homepage events fall into three prefixes: "homepage_click_", "homepage_filterbar_" and
     * "homepage_sort_". A prefix test on one of these selects only the events in that family.
     */
    public static final String UMENG_CLICK_HOMEPAGE_BANNER = "homepage_click_banner";// 首页-Banner
    public static final String UMENG_CLICK_HOMEPAGE_DISCOVER = "homepage_click_discover";// 首页-发现-item
    public static final String UMENG_CLICK_HOMEPAGE_PARTNER = "homepage_click_partner";// 首页-合作伙伴-item
    public static final String UMENG_CLICK_HOMEPAGE_RESTAURANT= "homepage_click_restaurant";// 首页-筛选器-列表
    public static final String UMENG_CLICK_HOMEPAGE_CUISINE = "homepage_filterbar_cuisine";// 首页-筛选器-菜系
    public static final String UMENG_CLICK_HOMEPAGE_AWARDS = "homepage_filterbar_awards";// 首页-筛选器-评级
    public static final String UMENG_CLICK_HOMEPAGE_AREA = "homepage_filterbar_areas";// 首页-筛选器-商圈
    public static final String UMENG_CLICK_HOMEPAGE_FILTER_SERVICE = "homepage_filterbar_services";// 首页-筛选器-服务
    public static final String UMENG_CLICK_HOMEPAGE_FILTER_SORT = "homepage_click_sort";// 首页-筛选器-排序
    public static final String UMENG_CLICK_HOMEPAGE_SORT_AWARDS = "homepage_sort_awards";// 首页-排序-评级


    /**
     * Together with UMENG_CLICK_HOMEPAGE_SORT_AWARDS there are five sort events. That matches the
     * five *_EN and *_ZN pairs under HOME_PAGE_SORT, so adding a sort option means extending both
     * sets.
     */
    public static final String UMENG_CLICK_HOMEPAGE_SORT_RECENT_ARTICLE = "homepage_sort_recentarticle";// 首页-排序-最近文章
    public static final String UMENG_CLICK_HOMEPAGE_SORT_MIN_PRICE = "homepage_sort_minprice";// 首页-排序-最低价格
    public static final String UMENG_CLICK_HOMEPAGE_SORT_NAME = "homepage_sort_name";// 首页-排序-餐厅名
    public static final String UMENG_CLICK_HOMEPAGE_SORT_DISTANCE = "homepage_sort_distance";// 首页-排序-距离

    public static final String UMENG_CLICK_SEARCH_RESULT_RESTAURANT = "searchresult_click_restaurant";// 搜索结果-餐厅
    public static final String UMENG_CLICK_SEARCH_RESULT_DISCOVER = "searchresult_click_discover";// 搜索结果-发现

    public static final String UMENG_CLICK_RESTAURANT_DETAIL_RESTAURANT = "restaurantdetail_click_restaurant";//餐厅详情-关联米其林餐厅
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_DISCOVER = "restaurantdetail_click_discover";//餐厅详情-关联发现
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_ADDRESS = "restaurantdetail_click_address";//餐厅详情-地址点击
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_PHONE = "restaurantdetail_click_phone";//餐厅详情-电话点击
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_BOOKING = "restaurantdetail_click_booking";//餐厅详情-定座
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_SHARE = "restaurantdetail_click_share";//餐厅详情-分享
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_DIARY = "restaurantdetail_click_diary";//餐厅详情-写笔记
    public static final String UMENG_CLICK_RESTAURANT_DETAIL_LINK = "restaurantdetail_click_link";//餐厅详情-链接

    public static final String UMENG_CLICK_DISCOVER_SHARE = "discover_click_share";//发现详情-分享
    public static final String UMENG_CLICK_DISCOVER_RESTAURANT = "discover_click_restaurant";//发现详情-餐厅

    public static final String UMENG_CLICK_PARTNER_SHARE = "partner_click_share";//合作伙伴详情-分享
    public static final String UMENG_CLICK_PARTNER_RESTAURANT = "partner_click_restaurant";//合作伙伴详情-餐厅

    public static final String UMENG_LOADING_DURATION = "loading_duration";//开屏页面停留时间

    /**
     * UMENG_CLICK_TERMS ("login_click_terms") and UMENG_CLICK_SETTING_TERMS
     * ("setting_click_terms") differ only in their prefix. They are separate values for separate
     * screens.
     */
    public static final String UMENG_CLICK_LOGIN = "login_click_login"; // 登录按钮
    public static final String UMENG_CLICK_VERIFY = "login_click_verify"; // 获取验证码
    public static final String UMENG_CLICK_TERMS = "login_click_terms";
    public static final String UMENG_CLICK_WECHAT= "login_click_wechat";
    public static final String UMENG_CLICK_TERMS_AGREE= "login_terms_agree"; // 同意用户相关协议
    public static final String UMENG_CLICK_TERMS_REFUSE= "login_terms_refuse"; // 拒绝用户相关协议

    public static final String UMENG_CLICK_SETTING_FEEDBACK = "setting_click_feedback";
    public static final String UMENG_CLICK_SETTING_TERMS = "setting_click_terms";
    public static final String UMENG_CLICK_SETTING_LOGOUT = "setting_click_logout";

    public static final String UMENG_CLICK_FEEDBACK_QRCODE = "feedback_click_qrcode";
    public static final String UMENG_CLICK_FEEDBACK_EMAIL = "feedback_click_email";


    /**
     * All seven values here begin with "favorite_". Two of them end in "_share" and name different
     * lists, so the full string is needed to tell them apart.
     */
    public static final String UMENG_CLICK_FAVORITE_NEW_DIARY = "favorite_diary_new"; // 日志页新建日志
    public static final String UMENG_CLICK_FAVORITE_CALENDAR_ADD = "favorite_calendar_add"; // 日历模式添加日志
    public static final String UMENG_CLICK_FAVORITE_DIARY_SHARE = "favorite_diary_share"; // 日志页日志分享
    public static final String UMENG_CLICK_FAVORITE_DIARY_SUBMIT = "favorite_diary_submit"; // 日记提交保存
    public static final String UMENG_CLICK_FAVORITE_DIARY_EMAIL = "favorite_diary_email"; // 日记提交并发送邮箱
    public static final String UMENG_CLICK_FAVORITE_EATEN_SHARE = "favorite_eaten_share"; // 吃过分享
    public static final String UMENG_CLICK_FAVORITE_WISH_SHARE = "favorite_wish_share"; // 想吃分享

    public static final String UMENG_CLICK_PRIVACYPLOCIKY_AGREE="privacyplociky_agree=";//用户是否同意隐私协议
    public static final String UMENG_PAGE_PRIVACYPLOCIKY_SHOW="PrivacyPlociky_Show";//用户引导页显示页面

    /**
     * The positions run from 1 to 6 and do not start at 0. Using one as an index into a
     * six-element array needs position minus 1; for example, LEFT_MENU_LOCATION_LANGUAGE, which is
     * 6, maps to index 5.
     */
    public static final String LEFT_MENU="LM_ClickLeftMenu";//点击左侧菜单
    public static final String LEFT_MENU_LOCATION="AtLocation";//点击左侧菜单位置
    public static final int LEFT_MENU_LOCATION_LOGIN=1;//点击左侧菜单位置-登录菜单位置
    public static final int LEFT_MENU_LOCATION_SEARCH=2;//点击左侧菜单位置-搜索菜单位置
    public static final int LEFT_MENU_LOCATION_NOTE=3;//点击左侧菜单位置-笔记菜单位置
    public static final int LEFT_MENU_LOCATION_SETTING=4;//点击左侧菜单位置-设置菜单位置
    public static final int LEFT_MENU_LOCATION_ABOUT=5;//点击左侧菜单位置-关于菜单位置
    public static final int LEFT_MENU_LOCATION_LANGUAGE=6;//点击左侧菜单位置-切换语言菜单位置


    /**
     * There are seven module labels but only six integer positions above. LEFT_MENU_MODULE_AVATAR
     * has no matching position constant.
     */
    public static final String LEFT_MENU_MODULE_LOGIN="登录菜单";//左侧菜单-登录模块
    public static final String LEFT_MENU_MODULE_SEARCH="搜索菜单";//左侧菜单-搜索模块
    public static final String LEFT_MENU_MODULE_NOTE="笔记菜单";//左侧菜单-笔记模块
    public static final String LEFT_MENU_MODULE_SETTING="设置菜单";//左侧菜单-设置模块
    public static final String LEFT_MENU_MODULE_ABOUT="关于菜单";//左侧菜单-关于模块
    public static final String LEFT_MENU_MODULE_LANGUAGE="切换语言";//左侧菜单-切换语言模块
    public static final String LEFT_MENU_MODULE_AVATAR="头像";//左侧菜单-头像模块

    public static final String LEFT_MENU_REMARK="Remark";//备注

    /**
     * HOME_PAGE_BANNER_POSITION has the value "Sort", the same as RESTAURANT_BANNER_SORT.
     * HOME_PAGE_SORT has the value "HM_Sort" and does not equal either of them.
     */
    public static final String HOME_PAGE_BANNER = "HM_Banner";// 首页广告位
    public static final String HOME_PAGE_BANNER_POSITION = "Sort";// 首页广告位位置
    public static final String HOME_PAGE_SORT = "HM_Sort";// 首页筛选-排序
    /**
     * Five EN/ZN pairs follow. Some EN values contain spaces, such as "Recent Article" and
     * "Minimum Price", so matching must keep spaces and case exactly. HOME_PAGE_SORT_STAR_EN
     * equals the other "Awards" keys, and HOME_PAGE_SORT_DISTANCE_EN equals
     * RESTAURANT_CARD_DISTANCE.
     */
    public static final String HOME_PAGE_SORT_SELECTED= "Selected";// 排序类型英文
    public static final String HOME_PAGE_SORT_STAR_EN= "Awards";// 按星级
    public static final String HOME_PAGE_SORT_STAR_ZN= "按星级";// 按星级
    public static final String HOME_PAGE_SORT_RESTAURANT_NAME_EN= "Name";// 按餐厅名
    public static final String HOME_PAGE_SORT_RESTAURANT_NAME_ZN= "按餐厅名";// 按餐厅名
    public static final String HOME_PAGE_SORT_DISCOVER_EN= "Recent Article";// 按文章推荐
    public static final String HOME_PAGE_SORT_DISCOVER_ZN= "按文章推荐";// 按文章推荐
    public static final String HOME_PAGE_SORT_DISTANCE_EN= "Distance";// 按距离
    public static final String HOME_PAGE_SORT_DISTANCE_ZN= "按距离";// 按距离
    public static final String HOME_PAGE_SORT_MIN_PRICE_EN= "Minimum Price";// 按最低价格
    public static final String HOME_PAGE_SORT_MIN_PRICE_ZN= "按最低价格";// 按最低价格
    public static final String HOME_PAGE_SWITCH_CITY= "HM_City";// 切换城市

    /**
     * "Areas" and "Services" are plural here, while the restaurant blocks use the singular
     * "Service". HOME_PAGE_FILTER_SERVICES and MENU_LIST_SERVICE therefore never compare equal.
     */
    public static final String HOME_PAGE_FILTER= "HM_Filter";// 首页筛选

    /**
     * This is the only Chinese label among the ASCII filter keys in this block.
     */
    public static final String HOME_PAGE_FILTER_DEFAULT = "所有餐厅";// 首页筛选-默认
    public static final String HOME_PAGE_FILTER_AWARDS = "Awards";// 首页筛选-星级
    public static final String HOME_PAGE_FILTER_CUISINE = "Cuisines";// 首页筛选-菜系
    public static final String HOME_PAGE_FILTER_AREAS = "Areas";// 首页筛选-商圈
    public static final String HOME_PAGE_FILTER_SERVICES = "Services";// 首页筛选-服务
    public static final String HOME_PAGE_FILTER_HAS_MENU = "hasMenu";// 首页筛选-是否有菜单
    /**
     * The four NOTE_SEARCH_TAG_* values equal HOME_PAGE_FILTER_AWARDS, _CUISINE, _HAS_MENU and
     * _AREAS. No tag here corresponds to HOME_PAGE_FILTER_SERVICES.
     */
    public static final String NOTE_SEARCH = "Search";// 笔记搜索
    public static final String NOTE_SEARCH_KEY_WORD = "Keyword";// 搜索关键字
    public static final String NOTE_SEARCH_KEY_HAS_RESTAURANT = "hasRestaurants";// 搜索结果含餐厅
    public static final String NOTE_SEARCH_KEY_HAS_DISCOVER = "hasDiscovers";// 搜索结果含发现文章
    public static final String NOTE_SEARCH_MODULE_NOTE = "笔记关联";// 笔记关联模块
    public static final String NOTE_SEARCH_TAG_AWARED = "Awards";// 搜索 - 餐厅筛选星级
    public static final String NOTE_SEARCH_TAG_CUISINES = "Cuisines";// 搜索 - 餐厅筛选 - 菜系
    public static final String NOTE_SEARCH_TAG_HAS_MENU = "hasMenu";// 搜索 - 餐厅筛选 - 是否有菜单
    public static final String NOTE_SEARCH_TAG_AREAS = "Areas";// 搜索 - 餐厅筛选 - 商圈

    public static final String RESTAURANT_BANNER = "RD_Image";// 餐厅详情图片
    public static final String RESTAURANT_BANNER_NAME = "NameZH";// 餐厅名称
    public static final String RESTAURANT_BANNER_IMAGE_ID = "ImageID";// 餐厅图片id
    public static final String RESTAURANT_BANNER_SORT = "Sort";// 广告位位置

    /**
     * The three module labels are distinct. RESTAURANT_CARD_MODULE_PARTNER equals
     * PAGE_NAME_PARTNER_DETAIL, so the same text also names a page.
     */
    public static final String RESTAURANT_CARD = "RestaurantCard";// 餐厅卡片
    public static final String RESTAURANT_CARD_MODULE_DISCOVER_DETAIL="发现详情";//模块名称
    public static final String RESTAURANT_CARD_MODULE_NOTE_DETAIL="笔记详情";
    public static final String RESTAURANT_CARD_MODULE_PARTNER="合作伙伴详情";
    public static final String RESTAURANT_CARD_NAME="NameZH";// 餐厅名称
    public static final String RESTAURANT_CARD_HAS_MENU="hasMenu";// 是否有菜单
    public static final String RESTAURANT_CARD_EATEN="Eaten";// 吃过
    public static final String RESTAURANT_CARD_WISH="Wish";// 想吃
    public static final String RESTAURANT_CARD_AWARD="Awards";// 评级
    public static final String RESTAURANT_CARD_DISTANCE="Distance";// 距离
    public static final String RESTAURANT_CARD_ADDRESS="Address";// 地址
    public static final String RESTAURANT_CARD_DINNER_MIN="DinnerMin";// 最小晚餐价格

    /**
     * "VisibleSubtitle" uses a lower-case t, while "SubTitle" uses an upper-case T. The two keys
     * differ, and case-insensitive matching would be needed to treat them as one.
     */
    public static final String PARTNER_CARD = "Partner_List";// 合作伙伴列表
    public static final String PARTNER_CARD_TITLE="Title";// 标题
    public static final String PARTNER_CARD_SUBTITLE="SubTitle";// 副标题
    public static final String PARTNER_CARD_VISIBILITY="VisibleSubtitle";// 是否显示副标题

    public static final String DISCOVER_CARD = "Discover_List";// 发现列表
    public static final String DISCOVER_CARD_TITLE = "Title";// 标题
    public static final String DISCOVER_CARD_MODULE_DISCOVER_LIST = "发现列表";// 模块名
    public static final String DISCOVER_CARD_SUBTITLE = "SubTitle";// 副标题
    /**
     * "dt_childType" is the value of three constants: this one,
     * ARTICLE_CATEGORY_LIST_MORE_CHILD_CATEGORY and ARTICLE_CATEGORY_LIST_CHILD_CATEGORY.
     * "dt_parentType" is likewise shared by three. Any of the three can be used where only the
     * value matters.
     */
    public static final String DISCOVER_CARD_DISCOVER_LIST_CHILD= "dt_childType";// 子分类
    public static final String DISCOVER_CARD_DISCOVER_LIST_PARNTER= "dt_parentType";// 父分类
    public static final String DISCOVER_CARD_VISIBILITY= "VisibleSubtitle";// 是否显示副标题

    public static final String ARTICLE_CATEGORY_LIST = "DiscovTypeList";//发现分类列表
    public static final String ARTICLE_DETAIL = "Discover_Detail";//发现详情

    // 笔记相关
    public static final String NOTE_LIST = "Notes_List";//日志列表
    /**
     * "NoteTitle" is the value of six constants across the list, edit, submit, delete, detail and
     * mail blocks. Changing it in one block splits that block from the rest.
     */
    public static final String NOTE_LIST_TITLE = "NoteTitle";//笔记标题
    public static final String NOTE_LIST_DATE = "NoteDate";//笔记日期
    /**
     * The list block uses "hasReminder", while the submit and detail blocks use "isReminder". Pick
     * the key that belongs to the block in use.
     */
    public static final String NOTE_LIST_HAS_RESTAURANT = "isLinkRestaurants";//是否有关联餐厅
    public static final String NOTE_LIST_HAS_REMINDER = "hasReminder";//是否有提醒

    /**
     * These module labels carry a prefix that MODULE_CALENDAR and MODULE_LIST lack, so equals
     * between the matching pairs is false.
     */
    public static final String NOTE_NEW = "Notes_New";//新建笔记
    public static final String NOTE_NEW_MODULE_CALENDAR = "笔记日历模式";
    public static final String NOTE_NEW_MODULE_LIST = "笔记列表模式";
    public static final String NOTE_NEW_TITLE = "RestaurantTitle";//关联餐厅标题
    /**
     * "DateSpan" and "NoteDateType" each appear in the new, submit and detail blocks with the same
     * value.
     */
    public static final String NOTE_NEW_DATE_SPAN = "DateSpan";//年 or 月 or 不限
    public static final String NOTE_NEW_NOTE_TYPE = "NoteDateType";//列表 or 日历 模式

    public static final String NOTE_EDIT = "Note_Edit";//编辑笔记
    public static final String NOTE_EDIT_TITLE = "NoteTitle";//编辑笔记标题
    /**
     * "NoteID" also backs SENSORS_SETTING_MAIL_RESTAURANT_ID. The mail constant's name says
     * restaurant, but its value matches this note key.
     */
    public static final String NOTE_EDIT_ID = "NoteID";//编辑笔记id

    public static final String NOTE_SUBMIT = "Notes_Save";//提交笔记
    public static final String NOTE_SUBMIT_TITLE="NoteTitle";//笔记标题
    /**
     * The extra spaces before "=" do not change anything. These two values are the same strings as
     * NOTE_DETAIL_RESTAURANTS and NOTE_DETAIL_ADDRESS.
     */
    public static final String NOTE_SUBMIT_HAS_RESTAURANT                   ="linkRestaurantsList";
    public static final String NOTE_SUBMIT_HAS_ADDRESS                      ="linkAddressList";
    public static final String NOTE_SUBMIT_HAS_REMINDER                     ="isReminder";
    /**
     * SaveType pairs with exactly two labels, NOTE_SUBMIT_TYPE_NEW and NOTE_SUBMIT_TYPE_EDIT,
     * which are distinct.
     */
    public static final String NOTE_SUBMIT_TYPE = "SaveType";// 笔记类型(新建 or 编辑)
    public static final String NOTE_SUBMIT_TYPE_NEW = "新建";// 新建
    public static final String NOTE_SUBMIT_TYPE_EDIT = "编辑";// 编辑
    public static final String NOTE_SUBMIT_DATE_TYPE = "NoteDateType";//列表 or 日历 模式
    public static final String NOTE_SUBMIT_DATE_SPAN = "DateSpan";//年 or 月 or 不限

    /**
     * "countImage", "is2HourReminder" and "ReminderDate" also appear in the detail and reminder
     * blocks with identical values.
     */
    public static final String NOTE_SUBMIT_PICTURE_COUNT = "countImage";//编辑笔记图片个数
    public static final String NOTE_SUBMIT_IS_BEFORE = "is2HourReminder";//编辑笔记提醒是否早上两个小时
    public static final String NOTE_SUBMIT_REMINDER_DATE = "ReminderDate";//编辑笔记提醒日期

    /**
     * The four delete keys equal the four list keys one for one: NoteTitle, NoteDate,
     * isLinkRestaurants and hasReminder.
     */
    public static final String NOTE_DELETE = "Notes_Delete";//删除笔记
    public static final String NOTE_DELETE_TITLE = "NoteTitle";//笔记标题
    public static final String NOTE_DELETE_DATE = "NoteDate";//笔记日期
    public static final String NOTE_DELETE_HAS_RESTAURANT = "isLinkRestaurants";//是否关联餐厅
    public static final String NOTE_DELETE_HAS_REMINDER = "hasReminder";//是否有提醒

    /**
     * The reminder block holds twelve keys. Every key except "RestaurantName" and "IsDescription"
     * also appears in another block.
     */
    public static final String REMINDER="Reminder_Save";//提醒
    public static final String REMINDER_DATE="ReminderDate";//提醒日期
    public static final String REMINDER_RESTAURANT_NAME="RestaurantName";//提醒餐厅名
    public static final String REMINDER_WISH="Wish";//是否想吃
    public static final String REMINDER_EATEN="Eaten";//是否吃过
    public static final String REMINDER_CUISINE="Cuisines";//菜系
    public static final String REMINDER_DINNER_MIN="DinnerMin";//价格
    public static final String REMINDER_HAS_MENU="hasMenu";//是否有菜单
    public static final String REMINDER_SERVICE="Service";//服务
    public static final String REMINDER_COMFORT="Comfort";//舒适度
    public static final String REMINDER_IS_BEFORE="is2HourReminder";//是否提前两个小时提醒
    /**
     * "IsDescription" begins with an upper-case I, while "is2HourReminder" begins with a
     * lower-case i.
     */
    public static final String REMINDER_IS_DESCRIPTION="IsDescription";//是否有描述
    public static final String REMINDER_AWARDS="Awards";//评级


    /**
     * The detail keys are the submit keys without "SaveType". Adding a key to one of these blocks
     * usually means checking the other as well.
     */
    public static final String NOTE_DETAIL = "Notes_Detail";//笔记详情
    public static final String NOTE_DETAIL_TITLE = "NoteTitle";//日记标题
    public static final String NOTE_DETAIL_DATE_TYPE ="NoteDateType";//日志类型，列表模式或日历模式
    public static final String NOTE_DETAIL_DATE_SPAN ="DateSpan";//年 or 月 or 不限
    public static final String NOTE_DETAIL_PICTURE_COUNT = "countImage";//笔记图片个数
    public static final String NOTE_DETAIL_HAS_REMINDER = "isReminder";//是否有提醒
    public static final String NOTE_DETAIL_REMINDER_DATE = "ReminderDate";//提醒日期
    public static final String NOTE_DETAIL_IS_BEFORE = "is2HourReminder";//是否提前两个小时提醒
    public static final String NOTE_DETAIL_RESTAURANTS ="linkRestaurantsList";//关联餐厅列表
    public static final String NOTE_DETAIL_ADDRESS ="linkAddressList";//关联地址列表
    /**
     * Both city keys are camel case with a leading capital. Their values are distinct from every
     * other key in the class.
     */
    public static final String SWITCH_CITY_CURRENT_CITY="SelectedCity";//当前选中城市
    public static final String SWITCH_CITY_CITY_LIST="CityList";//城市列表

    public static final String PARTNER_DETAIL = "Partner_Detail";// 合作伙伴详情

    public static final String FROM_EMAIL_MODULE = "emailModule";
    public static final String FROM_NAME_MODULE = "nameModule";

    /**
     * "dt_SubTitle" and "dt_Title" keep the "dt_" prefix. They differ from the plain "SubTitle"
     * and "Title" keys used by the card blocks.
     */
    public static final String ARTICLE_CATEGORY_LIST_SUBTITLE = "dt_SubTitle";// 副标题
    public static final String ARTICLE_CATEGORY_LIST_MORE_CHILD_CATEGORY= "dt_childType";// 子分类
    public static final String ARTICLE_CATEGORY_LIST_TITLE = "dt_Title";// 标题
    public static final String ARTICLE_CATEGORY_LIST_MORE_PARENT_CATEGORY= "dt_parentType";// 父分类
    public static final String ARTICLE_CATEGORY_LIST_MORE = "DTList_More";
    public static final String ARTICLE_CATEGORY_LIST_CHILD_CATEGORY= "dt_childType";// 子分类
    public static final String ARTICLE_CATEGORY_LIST_PARENT_CATEGORY= "dt_parentType";// 父分类

    /**
     * The detail, like and down names share the "DelicateImage_" prefix. COMMEND_PICTURE_MORE uses
     * the "RD_" prefix instead, so a prefix test selects only these three.
     */
    public static final String COMMEND_PICTURE_DETAIL = "DelicateImage_Detail";
    public static final String COMMEND_PICTURE_MORE = "RD_DelicateIamge_More";//精选图片图片更多
    public static final String COMMEND_PICTURE_DETAIL_LIKE = "DelicateImage_Like";
    public static final String COMMEND_PICTURE_DETAIL_DOWN = "DelicateImage_Down";

    public static final String SENSORS_HOMEPAGE_DISCOVER = "HP_Discover";
    public static final String SENSORS_HOMEPAGE_PARTNER = "HP_Partner";
    public static final String SENSORS_SETTING_TERMS = "Privacy";
    /**
     * Each of these module labels is a distinct string, and none equals another constant in the
     * class.
     */
    public static final String SENSORS_SETTING_TERMS_MODULE_LOGIN = "登录";
    public static final String SENSORS_SETTING_TERMS_MODULE_SETTING = "设置";
    public static final String SENSORS_SETTING_FEEDBACK = "Feedback";
    public static final String SENSORS_SETTING_MAIL = "SendMail";
    public static final String SENSORS_SETTING_MAIL_MODULE_SHARE_NOTE = "分享笔记";
    public static final String SENSORS_SETTING_MAIL_MODULE_FEEDBACK = "意见反馈";
    public static final String SENSORS_SETTING_MAIL_RESTAURANT_TITLE = "NoteTitle";// 笔记标题
    public static final String SENSORS_SETTING_MAIL_RESTAURANT_ID = "NoteID";// 笔记id
    /**
     * This key is singular, "isLinkRestaurant", while NOTE_LIST_HAS_RESTAURANT is plural. A
     * one-letter difference is enough to make equals false.
     */
    public static final String SENSORS_SETTING_MAIL_IS_LINK_RESTAURANT = "isLinkRestaurant";// 是否关联餐厅
    public static final String SENSORS_SETTING_LOGOUT = "Logout";
    public static final String SENSORS_SETTING_RATE = "AppRate";

    /**
     * Four "RD_" group names are followed by nine keys that all repeat values from other
     * restaurant blocks, and then two address module labels.
     */
    public static final String RESTAURANT_EXTERNAL_ADDRESS = "RD_Address";
    public static final String RESTAURANT_EXTERNAL_EXPRESS = "RD_AmericanExpress";
    public static final String RESTAURANT_EXTERNAL_WEB = "RD_website";
    public static final String RESTAURANT_EXTERNAL_TEL = "RD_Phone";
    public static final String RESTAURANT_EXTERNAL_NAME = "NameZH";
    public static final String RESTAURANT_EXTERNAL_EATEN = "Eaten";
    public static final String RESTAURANT_EXTERNAL_WISH = "Wish";
    public static final String RESTAURANT_EXTERNAL_AWARDS = "Awards";
    public static final String RESTAURANT_EXTERNAL_CUISINE = "Cuisines";
    public static final String RESTAURANT_EXTERNAL_DINNER_MIN = "DinnerMin";
    public static final String RESTAURANT_EXTERNAL_HAS_MENU = "hasMenu";
    public static final String RESTAURANT_EXTERNAL_SERVICE = "Service";
    public static final String RESTAURANT_EXTERNAL_COMFORT = "Comfort";
    public static final String RESTAURANT_EXTERNAL_ADDRESS_MODULE_MAP = "地图";
    public static final String RESTAURANT_EXTERNAL_ADDRESS_MODULE_TEXT = "文本地址";

    /**
     * There are six share-type labels and four module labels. Two type values are ASCII and four
     * are Chinese, so match exactly as written.
     */
    public static final String SHARE = "Share";// 分享
    public static final String SHARE_TYPE = "ShareType";// 分享方式
    public static final String SHARE_TYPE_MOMENT = "微信朋友圈";// 微信朋友圈
    public static final String SHARE_TYPE_FRIENDS = "微信好友";// 微信好友
    public static final String SHARE_TYPE_WEIBO = "新浪微博";// 新浪微博
    public static final String SHARE_TYPE_QQ = "QQ";// qq
    public static final String SHARE_TYPE_INSTAGRAM = "Instagram";// instagram
    public static final String SHARE_TYPE_COPY = "拷贝链接";// 拷贝
    public static final String SHARE_MODULE_RESTAURANT = "餐厅";// 餐厅详情
    public static final String SHARE_MODULE_DISCOVER = "发现";// 发现详情
    public static final String SHARE_MODULE_PARTNER = "合作伙伴";// 合作伙伴详情
    public static final String SHARE_MODULE_NOTE = "笔记";// 笔记
    public static final String SHARE_TITLE = "Title";// 分享标题

    /**
     * Every user-profile value starts with "account_", so a prefix test picks out these six.
     */
    public static final String USER_PROFILE_MORE = "account_more";// 下拉加载更多
    public static final String USER_PROFILE_WISH_LIST = "account_wish_list";// 想吃列表
    public static final String USER_PROFILE_EATEN_LIST = "account_eaten_list";// 吃过列表
    public static final String USER_PROFILE_MY_ORDER_LIST = "account_myorderlist";// 我的订单列表
    public static final String USER_PROFILE_USER_INFO = "account_user_info";// 编辑用户信息
    public static final String USER_PROFILE_STAR_COLLECTION = "account_stars_collection";// 我的星收集

    /**
     * UPDATE names the group and UPDATE_STATE is its single key, "isUpdate", which is camel case
     * with a lower-case first letter.
     */
    public static final String UPDATE = "Android_UpdatePop";// 版本更新弹窗
    public static final String UPDATE_STATE = "isUpdate";// 是否更新

}

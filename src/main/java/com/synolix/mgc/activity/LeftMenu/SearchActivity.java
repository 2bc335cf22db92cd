/*
 * Runs the search screen: tag sections for star rating, set meal, cuisine and area sit above a
 * search-history footer, and typed text searches local restaurants and articles by name. Tapping a
 * tag captures the tag view as a JPEG named from its id and category and inserts it into the
 * input. It also filters restaurants by that category into mCurrentRestaurantLists. Later input
 * containing "☆" is read back from those image file names, or narrows mCurrentRestaurantLists by
 * the typed name. History is kept in preferences, newest first, deduplicated and capped at ten
 * entries.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.common.exception.ApplicationException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.adapter.SearchHistoryAdapter;
import com.synolix.mgc.adapter.SearchResultAdapter;
import com.synolix.mgc.adapter.SearchSectionAdapter;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CuisineCategory;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.search.Item;
import com.synolix.mgc.entity.search.SearchTag;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.widget.DiaryEditRichText;
import com.vallavo.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obrevan.mgc.greendao.RestaurantList;

/**
 * 搜索
 *
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        View.OnKeyListener, SearchResultAdapter.ItemClickListener {
    /**
     * Joins tag id and category in the saved image file name; searchRestaurant splits the last
     * path segment on "_" to get them back.
     */
    private static final String SPLIT_LINE = "_";
    private static final String LINE_BREAK = "\n";
    /**
     * Suffix of saved tag images, also used to tell image entries in the input from typed text and
     * to keep image searches out of history.
     */
    private static final String JPG = ".jpg";
    /**
     * STAR, CUISINE, AREA and MEALSET are the exact cases of the switches in filterRestaurant and
     * setSensorsTrack; a tag's parentCategory must equal one of them or those switches throw.
     */
    public static final String STAR = "星级";
    private static final String CUISINE = "菜系" ;
    private static final String AREA = "商圈";
    private static final String MEALSET = "套餐";

    private ListView mListViewSearchHistory;
    private ListView mListViewSearchResult;
    private DiaryEditRichText mEditTextSearch;
    private ImageView mImageViewClear;
    private LinearLayout mLinearLayoutNoData;
    private Handler mHandler;
    private LocationSearchReceiver mLocationReceiver;
    private PinnedSectionListView mSearchTagListView;

    private Context mContext;
    private SearchHistoryAdapter mHistoryAdapter;
    private SearchResultAdapter mSearchResultAdapter;

    /**
     * Rows for the tag list built by initTagData, in header/content pairs per category.
     */
    private ArrayList<Item> mItems = null;
    /**
     * Holds only the main option of each cuisine tier; these become the cuisine tags.
     */
    private List<FilterOption> mCuisineFilterOptions;
    /**
     * Kept so filterRestaurant can expand a tapped main cuisine into its child options.
     */
    private List<CuisineCategory> mCuisineTier;
    /**
     * Result of the latest tag filter; null until a tag is first filtered, and the "☆" branch of
     * searchRestaurant narrows or re-derives it.
     */
    private List<RestaurantList> mCurrentRestaurantLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initData must run first because initView reads mContext; listeners are attached last
        // because they need the views that initView finds.
        initData();
        initView();
        setClickListener();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        mHandler = new Handler();
        // Starts with empty lists; each search that finds results builds a new adapter and sets it
        // on the result list.
        mSearchResultAdapter = new SearchResultAdapter(mContext, new ArrayList<RestaurantListEntity>(), new ArrayList<ArticleListEntity>());

    }

    private void initView() {
        // The history list is inflated apart from the activity layout and added as a footer of the
        // tag list below, so it scrolls under the tags and is hidden together with them.
        LinearLayout mHistoryLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.search_history_list_view, null);
        mListViewSearchHistory = (ListView) mHistoryLayout.findViewById(R.id.list_view_search_history);
        mListViewSearchResult = (ListView) findViewById(R.id.list_view_search_result);
        mEditTextSearch = (DiaryEditRichText) findViewById(R.id.edit_input_search_key);
        mEditTextSearch.setText("");
        mImageViewClear = (ImageView) findViewById(R.id.image_view_delete);
        mLinearLayoutNoData = (LinearLayout) findViewById(R.id.linear_layout_no_restaurants);
        mSearchTagListView = (PinnedSectionListView) findViewById(R.id.pinned_section_list_view);
        setListView();
        setHistoryListView();
        mSearchTagListView.addFooterView(mHistoryLayout);
        // Runs after the header and adapter are set, and runs again after each history update in
        // updateSearchHistoryList.
        ListUtils.setDynamicHeight(mListViewSearchHistory);
    }

    private void setListView() {
        initTagData();
        SearchSectionAdapter searchSectionAdapter = new SearchSectionAdapter(this, -1, mItems);
        mSearchTagListView.setAdapter(searchSectionAdapter);
        searchSectionAdapter.setOnTagClickListener(new SearchSectionAdapter.OnTagViewClickListener() {
            @Override
            public void onTagClick(View view, SearchTag tag) {
                // Gives the tag the input background and builds its drawing cache; createBitmap
                // copies the cache so the image keeps that look after the background is restored
                // below.
                view.setDrawingCacheEnabled(true);
                view.setBackgroundResource(R.color.search_input_bg);
                view.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                // The id is upper-cased here and in the file name below, so the filter and the
                // later parse of the image name use the same id. Example: id "abc" with the STAR
                // category filters by "ABC" and saves "ABC_" plus the STAR value plus ".jpg".
                filterRestaurant(tag.parentCategory,tag.id.toUpperCase());
                view.setBackgroundResource(R.drawable.search_tag_bg);
                // The image is inserted 20 pixels narrower than the tapped tag view.
                mEditTextSearch.insertScreenshotBitmap(saveImage(tag.id.toUpperCase(),tag.parentCategory, bitmap),view.getWidth()-20,false);
            }
        });
    }

    // type 0: section header, type 1: row of filter tags
    private void initTagData() {
        // Each category adds a header row (type 0) followed by a content row (type 1) whose
        // filterOptions become the tags.
        mItems = new ArrayList<>();
        Item headerItemStar = new Item();
        headerItemStar.type = 0;
        headerItemStar.text = getString(R.string.homepage_star);
        headerItemStar.parentCategory = STAR;
        mItems.add(headerItemStar);
        Item contentItemStar = new Item();
        contentItemStar.type = 1;
        contentItemStar.parentCategory = STAR;
        contentItemStar.filterOptions = PreferencesUtils.getSystemConfig().Stars;
        mItems.add(contentItemStar);

        Item headerItemmealSet = new Item();
        headerItemmealSet.type = 0;
        // The meal-set header takes its parentCategory from a string resource, while its content
        // row below uses MEALSET.
        headerItemmealSet.parentCategory = getString(R.string.homepage_menu);
        headerItemmealSet.text = getString(R.string.homepage_menu);
        mItems.add(headerItemmealSet);
        Item contentItemmealSet = new Item();
        contentItemmealSet.type = 1;
        contentItemmealSet.parentCategory = MEALSET;
        ArrayList<FilterOption> filterOptionslist = new ArrayList<>();
        FilterOption filterOptionsmealSet = new FilterOption();
        filterOptionsmealSet.setName(getString(R.string.search_has_menu));
        // filterRestaurant's MEALSET case ignores the id and queries every set-meal restaurant, so
        // this fixed id only feeds the image file name.
        filterOptionsmealSet.setId("mealSet");
        filterOptionslist.add(filterOptionsmealSet);
        contentItemmealSet.filterOptions = filterOptionslist;
        mItems.add(contentItemmealSet);

        Item headerItemCuisine = new Item();
        headerItemCuisine.type = 0;
        headerItemCuisine.text = getString(R.string.homepage_cuisine);
        headerItemCuisine.parentCategory = CUISINE;
        mItems.add(headerItemCuisine);
        Item contentItemCuisine = new Item();
        contentItemCuisine.type = 1;
        contentItemCuisine.parentCategory = CUISINE;
        mCuisineFilterOptions = new ArrayList<>();
        mCuisineTier = PreferencesUtils.getSystemConfig().CuisineTier;
        // One cuisine tag per tier, taken from its main option; the child options are only read
        // when filtering.
        for (CuisineCategory filterOption: mCuisineTier) {
            mCuisineFilterOptions.add(filterOption.MainFilterOption);
        }
        contentItemCuisine.filterOptions = mCuisineFilterOptions;
        mItems.add(contentItemCuisine);

        Item headerItemArea = new Item();
        headerItemArea.type = 0;
        headerItemArea.parentCategory = AREA;
        headerItemArea.text = getString(R.string.homepage_area);
        mItems.add(headerItemArea);
        Item contentItemArea = new Item();
        contentItemArea.type = 1;
        contentItemArea.parentCategory = AREA;
        contentItemArea.filterOptions = PreferencesUtils.getSystemConfig().Areas;
        mItems.add(contentItemArea);
    }

    private void setHistoryListView() {
        LinearLayout mSearchHistoryHeaderLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.search_history_header, null);
        mListViewSearchHistory.addHeaderView(mSearchHistoryHeaderLayout);
        // A null stored history is shown as an empty list.
        mHistoryAdapter = new SearchHistoryAdapter(mContext, PreferencesUtils.getSearchHistory() == null ?
                new ArrayList<String>() : PreferencesUtils.getSearchHistory());
        mListViewSearchHistory.setAdapter(mHistoryAdapter);
    }

    private void setClickListener() {
        findViewById(R.id.linear_layout_left_back).setOnClickListener(this);
        mImageViewClear.setOnClickListener(this);
        mListViewSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Hides the keyboard, then waits 200 ms before searching.
                hintSoftInputFromWindow(mEditTextSearch);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The id is used as an index into the stored history; the header row
                        // reports a negative id, so a tap on it does nothing.
                        if (id >= 0) {
                            List<String> searchList = PreferencesUtils.getSearchHistory();
                            // setText on the next line fires onTextChanged, which searches again
                            // with the same text. The entry is already stored, so
                            // updateSearchHistoryList leaves the history order as it was.
                            searchRestaurant(searchList.get((int) id));
                            mEditTextSearch.setText(searchList.get((int) id));
                            mEditTextSearch.setSelection(searchList.get((int) id).length());
                            updateSearchHistoryList();
                        }
                    }
                },200);
            }
        });
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves text in the box runs a full search; clearing it brings
                // back the tags and history.
                if (s.length() > 0) {
                    mSearchTagListView.setVisibility(View.GONE);
                    mImageViewClear.setVisibility(View.VISIBLE);
                    searchRestaurant(mEditTextSearch.getText().toString());
                } else {
                    setHistoryView();
                    mImageViewClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditTextSearch.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_layout_left_back:
                // Hides the keyboard and finishes 200 ms later, the same delay the history tap and
                // Enter key use.
                hintSoftInputFromWindow(mEditTextSearch);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },200);
                break;
            case R.id.image_view_delete:
                // setText("") also fires onTextChanged's empty branch, which calls setHistoryView
                // as well.
                mEditTextSearch.setText("");
                mImageViewClear.setVisibility(View.GONE);
                setHistoryView();
                break;
            default:
                // Only the back layout and clear icon are registered with this listener; any other
                // id throws.
                throw new ApplicationException("UnKnow View Id :" + v.getId());
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hintSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // The hide request is sent only while the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key-down is consumed; the key-up and every other key return false and go
        // on to default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            hintSoftInputFromWindow(mEditTextSearch);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Empty input shows a hint toast instead of searching.
                    if (TextUtils.isEmpty(mEditTextSearch.getText().toString())) {
                        Toast.makeText(mContext, R.string.search_input_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        // Input holding a tag image path is searched but not added to history.
                        if (! mEditTextSearch.getText().toString().contains(JPG)) {
                            updateSearchHistoryList();
                        }
                        searchRestaurant(mEditTextSearch.getText().toString());

                    }
                }
            },200);
            return true;
        }
        return false;
    }

    private void searchRestaurant(String  keyWord) {
        // The results view is shown before searching; a search with no hits switches to the
        // no-data view.
        setHistoryGone();
        // Entries containing JPG are treated as inserted tag image paths; the others are typed
        // text.
        List<String> keyWordList = mEditTextSearch.getContentList();
        if (keyWord.contains("☆")) {
            // Concatenates typed text without line breaks. Example: entries ".../ABC_x.jpg" and
            // "Cafe\n" give restaurantName "Cafe".
            String restaurantName = "";
            for ( String tabName :keyWordList) {
                if (! tabName.contains(JPG)) {
                    restaurantName += tabName.replace(LINE_BREAK,"");
                }
            }
            if (mCurrentRestaurantLists != null && mCurrentRestaurantLists.size() > 0) {
                if (! TextUtils.isEmpty(restaurantName)) {
                    List<RestaurantList> restaurantLists = new ArrayList<>();
                    for (RestaurantList restaurantList: mCurrentRestaurantLists) {
                        // Case-sensitive substring match against names in the last tag filter
                        // result.
                        if (restaurantList.getName().contains(restaurantName)) {
                            restaurantLists.add(restaurantList);
                        }
                    }
                    setResultView(restaurantLists, restaurantName, "", "", "", false);
                } else {
                    // No typed text, so each non-blank entry is parsed as an image path. Example:
                    // ".../ABC_x.jpg" splits on "/" to "ABC_x.jpg", then on "_" to id "ABC" and
                    // category "x".
                    String category = "";
                    for (String tabName :keyWordList) {
                        if (! TextUtils.isEmpty(tabName.replace(LINE_BREAK,""))) {
                            String[] imageUrl = tabName.split("/");
                            if (imageUrl != null && imageUrl.length > 0) {
                                String[] result = imageUrl[imageUrl.length-1].split("_");
                                String id = result[0];
                                category = result[1].replace(JPG,"");
                                // Each call resets mCurrentRestaurantLists, so with several images
                                // the last one's filter is what stays on screen.
                                filterRestaurant(category,id);
                            }
                        }
                    }

                    // Receives the category of the last image parsed; it stays empty if every
                    // entry was blank, and an empty category reaches the default case and throws.
                    setSensorsTrack(mCurrentRestaurantLists ,category,keyWord);
                }
            } else {
                // Reached when no tag filter has run yet or the last one found nothing.
                setNoDataView();
            }

        } else {
            // getInstance is called before each static DbService query in this class.
            DbService.getInstance(mContext);
            List<RestaurantList> restaurantLists = DbService.queryRestaurantListsByName(keyWord);
            List<ArticleListEntity> mArticleListEntityList = ListUtils.queryArticle(keyWord);
            // Results are shown if either restaurants or articles match; restaurants are sorted by
            // star before conversion to list entities.
            if (restaurantLists.size() > 0 || mArticleListEntityList.size() > 0) {
                mSearchResultAdapter = new SearchResultAdapter(mContext, ListUtils.transListsToListEntities(ListUtils.sortByStarSearch(restaurantLists)), mArticleListEntityList );
                mListViewSearchResult.setAdapter(mSearchResultAdapter);
                mSearchResultAdapter.setOnItemClickListener(this);

                List<String> listsName = new ArrayList<String>();
                List<String> discoverName = new ArrayList<String>();
                if (restaurantLists.size() > 0) {
                    for (RestaurantList restaurantList : restaurantLists) {
                        listsName.add(restaurantList.getName());
                    }
                }
                if (mArticleListEntityList.size() > 0 ) {
                    for ( ArticleListEntity articleListEntity: mArticleListEntityList) {
                        discoverName.add(articleListEntity.tittle);
                    }
                }

            } else {
                setNoDataView();
            }
        }
    }

    /**
     * 隐藏搜索历史
     */
    private void setHistoryGone() {
        // The three view-state methods each leave exactly one of results, no-data message or tag
        // list visible.
        mLinearLayoutNoData.setVisibility(View.GONE);
        mSearchTagListView.setVisibility(View.GONE);
        mListViewSearchResult.setVisibility(View.VISIBLE);
    }

    /**
     * 显示搜索历史
     */
    private void setHistoryView() {
        mListViewSearchResult.setVisibility(View.GONE);
        mLinearLayoutNoData.setVisibility(View.GONE);
        mSearchTagListView.setVisibility(View.VISIBLE);
    }

    /**
     * 无搜索结果
     * */
    private void setNoDataView() {
         mListViewSearchResult.setVisibility(View.GONE);
         mLinearLayoutNoData.setVisibility(View.VISIBLE);
         mSearchTagListView.setVisibility(View.GONE);
    }

    /**
     * 如果无相同则将搜索条目保存到list 如果有相同则不保存，然后刷新界面
     * */
    private void updateSearchHistoryList() {
        // Example: with ten stored entries and new text "k", "k" goes first, making eleven, and
        // the last entry is dropped. Text already stored is not moved.
        List<String> searchList = new ArrayList<>();
        boolean isSame = false;
        if (PreferencesUtils.getSearchHistory() != null) {
            searchList = PreferencesUtils.getSearchHistory();
            for (String  str : searchList) {
                if (str.equals(mEditTextSearch.getText().toString())) {
                    isSame = true;
                }
            }
        }

        if (! isSame) {
            searchList.add(0, mEditTextSearch.getText().toString());
        }

        // Only one entry is removed, which keeps the cap because each call adds at most one entry.
        if (searchList.size() > 10) {
            searchList.remove(searchList.size() - 1);
        }

        // Also removes duplicates already stored, keeping the first occurrence; the result is
        // saved and shown.
        List<String> searchListNew = removeDuplicateWithOrder(searchList);
        PreferencesUtils.setSearchHistory(searchListNew);
        mHistoryAdapter.setData(searchListNew);
        ListUtils.setDynamicHeight(mListViewSearchHistory);
    }

    /**
     * Keeps the first occurrence of each string in order and rewrites the given list in place,
     * returning that same list. Example: [a, b, a, c] becomes [a, b, c].
     */
    public static List<String> removeDuplicateWithOrder(List<String> list) {
        Set<String> set = new HashSet();
        List<String> newList = new ArrayList<String>();
        for (String str : list) {
            if (set.add(str)) {
                newList.add(str);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * 点击事件监听 type 区分 文章 还是 餐厅
     * */
    @Override
    public void onItemClickListener(SearchResultAdapter.Data data) {
        // Type 0 is an article and type 1 a restaurant; each logs an Umeng event before opening
        // its detail page.
        switch (data.mType) {
            case 0:
                MobclickAgent.onEvent(mContext, "searchresult_click_discover");
                ArticleListEntity articleListEntity = (ArticleListEntity) data.mObject;
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                intent.putExtra("articleId", articleListEntity.id.toStringD());
                startActivity(intent);
                break;
            case 1:
                MobclickAgent.onEvent(mContext, "searchresult_click_restaurant");
                RestaurantListEntity restaurantListEntity = (RestaurantListEntity) data.mObject;
                Intent intentRestaurant = new Intent(mContext, RestaurantDetailActivity.class);
                intentRestaurant.putExtra("restaurantId", restaurantListEntity.id.toStringD().toUpperCase());
                // Started for a result with code 10021, which onActivityResult checks for an
                // "isChange" flag.
                startActivityForResult(intentRestaurant, 10021);
                break;
            default:
                throw new ApplicationException("UnKnow Click View's Type:" + data.mType);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only refreshed when the detail page returns OK with data, sets "isChange",
        // the user is logged in and the input is not empty.
        if (RESULT_OK == resultCode) {
            if (data == null) {
                return;
            } else {
                switch (requestCode) {
                    // request code of the restaurant detail page
                    case 10021:
                        boolean isChange = data.getBooleanExtra("isChange",false);
                        if (! isChange) {
                            return;
                        } else {
                            String restaurantName = mEditTextSearch.getText().toString();
                            if (PreferencesUtils.isLogin() && ! StringUtils.isEmpty(restaurantName)) {
                                searchRestaurant(restaurantName);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page and comScore foreground session begun in onResume.
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(mContext);
        comScore.onExitForeground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the location receiver that initReceiver registers.
        unregisterReceiver(mLocationReceiver);
        AppManagerUtils.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initReceiver();
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(mContext);
        comScore.onEnterForeground();
        // Reports a comScore view with a fixed search-form label each time the screen resumes.
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("search.full.form", "Advanced search");
        comScore.view(eventParams);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Tag.ACTION_LOCATION);
        // The same receiver instance is reused on every resume.
        if (mLocationReceiver == null) {
            mLocationReceiver = new LocationSearchReceiver();
        }
        registerReceiver(mLocationReceiver, filter);
    }

    /**
     * On a location broadcast, repeats what onTextChanged does for the current input.
     */
    class LocationSearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String inputText = mEditTextSearch.getText().toString();
            if (inputText.length() > 0) {
                mImageViewClear.setVisibility(View.VISIBLE);
                searchRestaurant(inputText);
            } else {
                setHistoryView();
                mImageViewClear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named id, "_", category, ".jpg" into a
     * "restaurant_screen_shot" folder on external storage, creating only that one folder level.
     */
    public static Uri saveImage(String id, String category,Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "restaurant_screen_shot");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = id + SPLIT_LINE + category + JPG;
        File file = new File(appDir, fileName);
        // Write errors are printed, and the file Uri is returned either way.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * Rebuilds mCurrentRestaurantLists for one tag and shows it. Only the label for the chosen
     * category is filled; the others stay empty or false.
     */
    private void filterRestaurant(String category, String id) {
        String cuisineName = "";
        boolean isMealSet = false;
        String areaName = "";
        String casterId = "";
        mCurrentRestaurantLists = new ArrayList<>();
        switch (category) {
            case STAR:
                casterId = ListUtils.getStarName(id);
                DbService.getInstance(mContext);
                mCurrentRestaurantLists = DbService.queryAllListsByStar(id);
                break;
            case CUISINE:
                cuisineName = ListUtils.getCuisineName(id);
                // A main cuisine id collects restaurants for every child option of its tier; if no
                // tier matches, the list stays empty and the no-data view is shown.
                for(CuisineCategory cuisineCategory: mCuisineTier) {
                    if (id.equals(cuisineCategory.MainFilterOption.getId())) {
                        for (FilterOption filterOption: cuisineCategory.ChildrenFilterOptions) {
                            DbService.getInstance(mContext);
                            mCurrentRestaurantLists.addAll(DbService.queryAllListsByCuisine(filterOption.getId()));
                        }
                    }
                }
                break;
            case AREA:
                areaName = ListUtils.getAreaName(id);
                DbService.getInstance(mContext);
                mCurrentRestaurantLists = DbService.queryAllListsByArea(id);
                break;
            case MEALSET:
                isMealSet = true;
                DbService.getInstance(mContext);
                mCurrentRestaurantLists = DbService.queryAllListsByMealSet();
                break;
            default:
                // Any category other than the four keys throws.
                throw new ApplicationException("unKnown Category: " + category);

        }

        setResultView(mCurrentRestaurantLists, "", areaName,casterId, cuisineName, isMealSet);
    }

    /**
     * Derives the same per-category labels as filterRestaurant, but from titleName and without
     * querying.
     */
    private void setSensorsTrack(List<RestaurantList> restaurantLists,String category,String titleName) {
        String cuisineName = "";
        boolean isMealSet = false;
        String areaName = "";
        String casterId = "";
        switch (category) {
            case STAR:
                casterId = ListUtils.getStarName(titleName);
                break;
            case CUISINE:
                cuisineName = ListUtils.getCuisineName(titleName);
                break;
            case AREA:
                areaName = ListUtils.getAreaName(titleName);
                break;
            case MEALSET:
                isMealSet = true;
                break;
            default:
                throw new ApplicationException("unKnown Category: " + category);

        }

        List<String> listsName = new ArrayList<String>();
        if (restaurantLists.size() > 0) {
            for (RestaurantList restaurantList : restaurantLists) {
                listsName.add(restaurantList.getName());
            }
        }
    }

    /**
     * Only restaurantLists affects the display: a non-empty list is shown with an empty article
     * list, and an empty one shows the no-data view.
     */
    private void setResultView(List<RestaurantList> restaurantLists,String titleName,String areaName,String casterId, String cuisineName, boolean isMealSet) {
        if (restaurantLists.size() > 0) {
            List<ArticleListEntity> mArticleListEntityList = new ArrayList<>();
            List<String> listsName = new ArrayList<String>();
            setHistoryGone();
            mSearchResultAdapter = new SearchResultAdapter(mContext, ListUtils.transListsToListEntities(ListUtils.sortByStarSearch(restaurantLists)), mArticleListEntityList );
            mListViewSearchResult.setAdapter(mSearchResultAdapter);
            mSearchResultAdapter.setOnItemClickListener(this);
            for (RestaurantList restaurantList : restaurantLists) {
                listsName.add(restaurantList.getName());
            }
        } else {
            setNoDataView();
        }

    }

}

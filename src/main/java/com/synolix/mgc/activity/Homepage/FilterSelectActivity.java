/*
 * Shows a full-screen picker for one home-page filter type (area, cuisine, star rating, service)
 * or for the sort order, and reports the choice back to the caller. The "filterType" extra picks
 * which list is built: sort entries are fixed in code, and the other lists come from the system
 * config stored by PreferencesUtils. Each tap updates the checked flags on the shown FilterOption
 * list and mirrors them onto a fresh copy of the stored config, which is then written back and
 * read again on a background thread to send an analytics event. Service is multi-select and needs
 * the OK button, while the other types finish on the first tap. Every finishing path returns the
 * option list, the selected index and a cancel flag, and cuisine results also carry a name, an id
 * and an all-children flag.
 */
package com.synolix.mgc.activity.Homepage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.common.exception.ApplicationException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ToastUtils;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.adapter.FilterSelectAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.CuisineCategory;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives three callbacks from FilterSelectAdapter: a tap on a child cuisine tag, a tap on
 * the "all cuisines" entry, and the expand or collapse of a cuisine group's child grid.
 */
public class FilterSelectActivity extends BaseActivity implements View.OnClickListener, FilterSelectAdapter.ChildCuisineTagClickListener, FilterSelectAdapter.AllCuisineClickListener, FilterSelectAdapter.ChildCuisineGridStatusListener {
    //筛选项列表
    private List<FilterOption> mFilterOptionList;
    /**
     * Five fixed sort entries built in initData; their index is the value stored as the selected
     * sort position.
     */
    private List<FilterOption> mFilterOptionListSort;
    //筛选项全局
    private FilterSelectAdapter mSingleSelectAdapter;
    /**
     * Comes from the "filterType" extra and is expected to be Sort, Area, Cuisine, Star or
     * Service; any other value makes updateListView throw ApplicationException.
     */
    private String mTagFrom = "";
    private TextView mTextViewCancel, mTextViewOk;
    private LinearLayout mLineaLayoutFilterListParent;
    private ListView mListViewFilter;

    /**
     * Index sent back as "selectedPosition"; set on every row tap, and put back to the stored sort
     * position when a distance sort cannot be applied.
     */
    private int mPosition = 0;
    /**
     * Matches the second entry of mFilterOptionListSort, the distance sort, which is the only sort
     * that needs a location.
     */
    private int mDistancePosition = 1;
    /**
     * Sent back as "cancel"; clickCancel sets it to true and each selection path sets it to false
     * before finishing.
     */
    private boolean mIsCancel;
    private String mPageName = "筛选-商圈";

    /**
     * Label and id of the chosen cuisine, sent only in Cuisine results; onClickCuisineTag fills
     * both, and onClickAllCuisine sets only the label.
     */
    private String mSelectOptionName, mSelectOptionId;
    /**
     * Set when the first tag of a cuisine group's child grid is tapped; sent as
     * "is_all_child_cuisine".
     */
    private boolean mIsSelectedAllChildCuisine;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_select);
        // Registered with AppManagerUtils here and removed again in onDestroy.
        AppManagerUtils.getInstance().addActivity(this);

        // Slide-in animation that pairs with the slide-out set in onBackPressed.
        overridePendingTransition(R.anim.activity_bottom_in, 0);

        // Order matters: initView reads mTagFrom and the sort list prepared by initData, and
        // setClickListener uses views found by initView.
        initData();
        initView();
        setClickListener();
    }


    private void initData() {
        Intent lIntent = getIntent();
        if (lIntent.hasExtra("filterType")) {
            mTagFrom = lIntent.getStringExtra("filterType");
        }

        mFilterOptionList = new ArrayList<>();

        mFilterOptionListSort = new ArrayList<>();
        // List order fixes the indices: 0 star, 1 distance, 2 recent article, 3 name, 4 minimum
        // price; the stored sort position and mDistancePosition both rely on this order.
        FilterOption lFilterOption = new FilterOption();
        lFilterOption.setName(getString(R.string.homepage_sort_star));
        mFilterOptionListSort.add(lFilterOption);
        lFilterOption = new FilterOption();
        lFilterOption.setName(getString(R.string.homepage_sort_distance));
        mFilterOptionListSort.add(lFilterOption);
        lFilterOption = new FilterOption();
        lFilterOption.setName(getString(R.string.homepage_sort_recent_article));
        mFilterOptionListSort.add(lFilterOption);
        lFilterOption = new FilterOption();
        lFilterOption.setName(getString(R.string.homepage_sort_name));
        mFilterOptionListSort.add(lFilterOption);
        lFilterOption = new FilterOption();
        lFilterOption.setName(getString(R.string.homepage_sort_mini_price));
        mFilterOptionListSort.add(lFilterOption);
    }

    private void initView() {
        mLineaLayoutFilterListParent = (LinearLayout) findViewById(R.id.linear_layout_filter_list_parent);
        mTextViewCancel = (TextView) findViewById(R.id.text_view_cancel);
        mTextViewOk = (TextView) findViewById(R.id.text_view_ok);
        mListViewFilter = (ListView) findViewById(R.id.list_view_areas);
        // Runs before the adapter is built; for Service it also makes the OK button visible,
        // because multi-select needs a confirm step.
        setTittleWithTag();
        //默认选项
        mSingleSelectAdapter = new FilterSelectAdapter(this, mTagFrom);
        // Needs mSingleSelectAdapter to exist, because updateListView attaches it to the ListView
        // and fills it.
        updateListView();

        //一二级菜系点击事件
        mSingleSelectAdapter.setOnChildCuisineClickListener(this);
        //全部菜系点击事件
        mSingleSelectAdapter.setOnAllCuisineClickListener(this);
        mSingleSelectAdapter.stOnChildCuisineGridStatusListener(this);
    }

    /**
     * 根据筛选条件生成对应的筛选Layout
     *
     */
    private void updateListView() {
        List<FilterOption> lFilterOptionList = new ArrayList<>();

        // Sort uses the fixed list and checks the stored position, which must lie in 0..4 or the
        // get call throws.
        if (mTagFrom.equals("Sort")) {
            mPageName = "排序";
            lFilterOptionList = mFilterOptionListSort;
            lFilterOptionList.get(PreferencesUtils.getSelectedSortPosition()).setIsChecked(true);
        } else {
            //获取系统设置
            SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();
            switch (mTagFrom) {
                case "Area":
                    mPageName = "筛选-商圈";
                    lFilterOptionList.add(lSystemConfig.AllAreas);
                    // Area and Cuisine lists go through ListUtils.sortFilterResult, while Star and
                    // Service keep the stored order; clickOk depends on Service rows matching
                    // Symbols index for index.
                    List<FilterOption> lAreasFilterOptions = ListUtils.sortFilterResult(lSystemConfig.Areas);
                    lFilterOptionList.addAll(lAreasFilterOptions);
                    break;
                case "Cuisine":
                    mPageName = "筛选-菜系";
                    lFilterOptionList.add(lSystemConfig.AllCuisines);
                    List<FilterOption> lCuisineTierFilterOptions = ListUtils.sortFilterResult(lSystemConfig.CuisineTierFilterOptions);
                    lFilterOptionList.addAll(lCuisineTierFilterOptions);
                    break;
                case "Star":
                    mPageName = "筛选-评级";
                    lFilterOptionList.add(lSystemConfig.AllStar);
                    lFilterOptionList.addAll(lSystemConfig.Stars);
                    break;
                case "Service":
                    mPageName = "筛选-服务";
                    lFilterOptionList.add(lSystemConfig.AllSymbols);
                    lFilterOptionList.addAll(lSystemConfig.Symbols);
                    break;
                default:
                    throw new ApplicationException("UnKnown Tag Of From Activity:" + mTagFrom);
            }

            //如果没有默认选中，全部默认选中
            boolean hA = hasSelected(lFilterOptionList);
            if (!hA) {
                lFilterOptionList.get(0).setIsChecked(true);
            }
        }

        mFilterOptionList = lFilterOptionList;
        // initCuisineStatusView runs before setData so a checked cuisine group is already marked
        // open when the rows are drawn.
        mListViewFilter.setAdapter(mSingleSelectAdapter);
        initCuisineStatusView();
        mSingleSelectAdapter.setData(mFilterOptionList);
        // Sort, Area and Cuisine pin the list panel to the bottom with content height; Star and
        // Service keep the layout's own params.
        if (mTagFrom.equals("Sort") || mTagFrom.equals("Area") || mTagFrom.equals("Cuisine")) {
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLineaLayoutFilterListParent.setLayoutParams(lParams);
        }
    }

    /**
     * 初始化菜系的展开或者隐藏的view状态
     */
    private void initCuisineStatusView() {
        // Makes each option's open flag equal to its checked flag, so only checked groups start
        // expanded.
        for (FilterOption filterOption : mFilterOptionList) {

            if (filterOption.getIsChecked()) {
                filterOption.setOpen(true);
            } else {
                filterOption.setOpen(false);
            }
        }
    }

    /**
     * 判断是否有选中项
     */
    private boolean hasSelected(List<FilterOption> pFilterOptions) {
        // Scans the whole list and returns true if any option is checked; an empty list gives
        // false.
        boolean lB = false;
        for (FilterOption filterOption : pFilterOptions) {
            if (filterOption.getIsChecked()) {
                lB = true;
            }
        }
        return lB;
    }

    private void setTittleWithTag() {
        // Any exception, including the unknown-tag throw, is caught and printed, leaving the
        // layout's title text; an unknown tag still throws later in updateListView.
        try {
            TextView lTextViewTitle = (TextView) findViewById(R.id.text_view_tittle);
            String lTitle = "";
            switch (mTagFrom) {
                case "Area":
                    lTitle = getString(R.string.homepage_area);
                    break;
                case "Star":
                    lTitle = getString(R.string.homepage_star);
                    break;
                case "Cuisine":
                    lTitle = getString(R.string.homepage_cuisine);
                    break;
                case "Service":
                    lTitle = getString(R.string.homepage_service);
                    // Only Service shows the OK button; the other types close as soon as a row is
                    // tapped.
                    mTextViewOk.setVisibility(View.VISIBLE);
                    break;
                case "Sort":
                    lTitle = getString(R.string.homepage_sort);
                    break;
                default:
                    throw new ApplicationException("UnKnown Tag From Activity:" + mTagFrom);
            }
            lTextViewTitle.setText(lTitle);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    private void setClickListener() {
        // The background gets a listener whose case in onClick does nothing, so taps there are
        // consumed without closing the screen.
        findViewById(R.id.relative_layout_filter_parent).setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
        mTextViewOk.setOnClickListener(this);

        mListViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
                // Stored before branching; some branches below replace it with the stored sort
                // position.
                mPosition = pI;
                // Service only toggles the tapped row and stays open until OK is pressed.
                if (mTagFrom.equals("Service")) {
                    clickComplexSelectedView(pI);
                    mIsCancel = false;
                } else {
                    boolean lIsPermission = LocationService.hasLocationPermission();
                    LatLng lLocationLatLng = MGCApplication.getLocationLatLng();
                    boolean isHasLocation = lLocationLatLng != null;

                    if (mTagFrom.equals("Sort")) {
                        // A distance sort needs both permission and a known location. With both it
                        // is applied; without permission a settings dialog is shown and the screen
                        // stays open; with permission but no location the old sort is returned,
                        // the screen closes and permission is requested.
                        if (pI == mDistancePosition) {
                            if (lIsPermission && isHasLocation) {
                                List<CityInfo> lCityInfoList = PreferencesUtils.getCityInfoList();
                                boolean lIsInShanghai = false;
                                // The flag becomes true if the current city name contains the
                                // Chinese name of any stored city; if none matches, only a toast
                                // warns and the distance sort is still applied.
                                for (CityInfo cityInfo : lCityInfoList) {
                                    String lNameZH = cityInfo.NameZH;
                                    if (MGCApplication.getLocationCityName().contains(lNameZH)) {
                                        lIsInShanghai = true;
                                        break;
                                    }
                                }
                                if (!lIsInShanghai) {
                                    Toast.makeText(FilterSelectActivity.this, R.string.homepage_location_outside_of_shang_hai, Toast.LENGTH_SHORT).show();
                                }
                                clickSingleSelectedSortView(pI);
                                mIsCancel = false;
                                finishWithResult();
                            } else {
                                if (!lIsPermission) {
                                    showSettingDialog();
                                    // Puts back the stored sort index so a later cancel or result
                                    // does not report the distance row.
                                    mPosition = PreferencesUtils.getSelectedSortPosition();
                                } else {
                                    Toast.makeText(FilterSelectActivity.this, R.string.homepage_location_please_wait, Toast.LENGTH_SHORT).show();
                                    mPosition = PreferencesUtils.getSelectedSortPosition();
                                    mIsCancel = false;
                                    // Returns the previous sort index and closes, then asks for
                                    // location permission so the map can be set up once it is
                                    // granted.
                                    finishWithResult();
                                    requestLocation();
                                }
                            }

                        } else {
                            clickSingleSelectedSortView(pI);
                            mIsCancel = false;
                            finishWithResult();
                        }
                    } else {
                        // Area, Star and Cuisine are single-select: check the row, save it to the
                        // config and close.
                        clickSingleSelectedView(pI);
                        mIsCancel = false;
                        finishWithResult();
                    }
                }
            }
        });
    }

    /**
     * RxPermission 申请定位权限
     */
    @SuppressLint("CheckResult")
    private void requestLocation() {
        RxPermissions lRxPermissions = new RxPermissions(this);
        // The rxpermissions2 request emits one Boolean that is true only when every requested
        // permission is granted.
        lRxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // On grant the application's map setup runs; on denial a short toast is
                        // shown; the error consumer does nothing.
                        if (aBoolean) {
                            // 获取到定位权限
                            MGCApplication.initMap();
                        } else {
                            ToastUtils.showShort("定位未开启");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 综合筛选与其他结果
     */
    private void clickComplexSelectedView(int pPosition) {
        // Row 0 ("All") clears every other row. Any other row toggles and unchecks "All", and if
        // that leaves nothing checked, "All" is checked again. Example: rows All, A, B with only A
        // checked; tapping A unchecks it, nothing is left, so All is checked.
        if (pPosition == 0) {
            //全部选中状态
            for (FilterOption filterOption : mFilterOptionList) {
                filterOption.setIsChecked(false);
            }
            mFilterOptionList.get(pPosition).setIsChecked(true);
        } else {
            //对全部进行置空
            mFilterOptionList.get(0).setIsChecked(false);
            //对传值的选中状态取反
            boolean lOption = mFilterOptionList.get(pPosition).getIsChecked();
            mFilterOptionList.get(pPosition).setIsChecked(!lOption);
            //如果没有任何选中则默认选中全部
            resetComplexSelectedStatus();
        }
        // Only the in-memory list changes here; the stored config is updated in clickOk.
        mSingleSelectAdapter.setData(mFilterOptionList);
    }

    /**
     * 综合筛选重置状态
     */
    private void resetComplexSelectedStatus() {
        // Stays true only when no option in the list is checked.
        boolean lIsDefaultSelected = true;
        for (FilterOption mFilterOption : mFilterOptionList) {
            if (mFilterOption.getIsChecked()) {
                lIsDefaultSelected = false;
            }
        }

        if (lIsDefaultSelected) {
            mFilterOptionList.get(0).setIsChecked(true);
        }
    }

    /**
     * 设置sort选中状态
     */
    private void clickSingleSelectedSortView(int pPosition) {
        // Makes the tapped sort the only checked row and stores its index; the system config is
        // not touched.
        for (FilterOption filterOption : mFilterOptionList) {
            filterOption.setIsChecked(false);
        }
        mFilterOptionList.get(pPosition).setIsChecked(true);
        mSingleSelectAdapter.setData(mFilterOptionList);

        PreferencesUtils.setSelectedSortPosition(pPosition);
    }

    private void clickSingleSelectedView(int pPosition) {
        // Sort taps go through clickSingleSelectedSortView, so this path returns early for Sort.
        if (mTagFrom.equals("Sort")) return;
        //对传值进行选中操作
        for (FilterOption filterOption : mFilterOptionList) {
            filterOption.setIsChecked(false);
        }
        mFilterOptionList.get(pPosition).setIsChecked(true);
        mSingleSelectAdapter.setData(mFilterOptionList);
        //获取系统设置
        SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();

        switch (mTagFrom) {
            case "Area":
                if (pPosition == 0) {
                    lSystemConfig.AllAreas.setIsChecked(true);
                    setUnSelected(lSystemConfig.Areas);
                } else {
                    lSystemConfig.AllAreas.setIsChecked(false);
                    resetSelectedStatus(mFilterOptionList.get(pPosition), lSystemConfig.Areas);
                }
                break;
            case "Star":
                if (pPosition == 0) {
                    lSystemConfig.AllStar.setIsChecked(true);
                    setUnSelected(lSystemConfig.Stars);
                } else {
                    lSystemConfig.AllStar.setIsChecked(false);
                    resetSelectedStatus(mFilterOptionList.get(pPosition), lSystemConfig.Stars);
                }
                break;
            case "Cuisine":
                if (pPosition == 0) {
                    lSystemConfig.AllCuisines.setIsChecked(true);
                    // The Cuisine rows come from CuisineTierFilterOptions, while this write goes
                    // to Cuisines; resetSelectedStatus matches the two only by id.
                    setUnSelected(lSystemConfig.Cuisines);
                } else {
                    lSystemConfig.AllCuisines.setIsChecked(false);
                    resetSelectedStatus(mFilterOptionList.get(pPosition), lSystemConfig.Cuisines);
                }
                break;
            default:
                // Service taps go through clickComplexSelectedView, so only Area, Star and Cuisine
                // reach this switch.
                throw new ApplicationException("UnKnown Tag From Activity:" + mTagFrom);
        }
        //设置系统设置
        PreferencesUtils.setSystemConfig(lSystemConfig);
        setSensorsAnalytics();
    }

    /**
     * 设置神策数据
     */
    private void setSensorsAnalytics() {
        // Runs on a new thread and builds the event from the stored config across all filter
        // types, not only the one on screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();
                JSONObject lJsonObject = new JSONObject();
                List<String> lNameList = new ArrayList<>();
                try {
                    // Services are reported as the "All" name alone, or as the names of every
                    // checked symbol.
                    if (lSystemConfig.AllSymbols.getIsChecked()){
                        lNameList.add(lSystemConfig.AllSymbols.getName());
                    }else {
                        for (FilterOption filterOption : lSystemConfig.Symbols) {
                            if (filterOption.getIsChecked()) {
                                lNameList.add(filterOption.getName());
                            }
                        }
                    }
                    String lName = getSelectedFilterName(lSystemConfig.AllAreas, lSystemConfig.Areas);
                    String lStarSortName = getSelectedFilterId(lSystemConfig.AllStar, lSystemConfig.Stars);
                    String lCuisineName = getSelectedFilterName(lSystemConfig.AllCuisines, lSystemConfig.Cuisines);
                    // A null from the getter means nothing is checked in that type, and a fixed
                    // fallback label is sent instead.
                    lJsonObject.put("Areas", lName == null ? "所有餐厅" : lName);
                    // The star value is the "All" option's name when All is checked, otherwise the
                    // upper-cased id of the first checked star; either is passed through
                    // ListUtils.getStarSortName.
                    lJsonObject.put("Awards", lStarSortName == null ? "所有餐厅" : ListUtils.getStarSortName(lStarSortName));
                    lJsonObject.put("Cuisines", lCuisineName == null ? "所有餐厅" : lCuisineName);
                    lJsonObject.put("Services", ListUtils.transListToJSONArray(lNameList));
                    lJsonObject.put("hasMenu", lSystemConfig.hasSet);
                    MGCApplication.sensorTrackEvent(lJsonObject, "HM_Filter");
                } catch (JSONException pE) {
                    pE.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取当前已选的Filter 名字
     */
    private String getSelectedFilterName(FilterOption pAllFilter, List<FilterOption> pFilters) {
        // The All option wins if checked; otherwise the first checked option in list order; null
        // when none is checked.
        if (pAllFilter.getIsChecked()) {
            return pAllFilter.getName();
        }
        for (FilterOption pFilter : pFilters) {
            if (pFilter.getIsChecked()) {
                return pFilter.getName();
            }
        }
        return null;
    }

    /**
     * 获取当前已选的Filter 大写Id，选中全部时返回全部的名字
     */
    private String getSelectedFilterId(FilterOption pAllFilter, List<FilterOption> pFilters) {
        // Same precedence as getSelectedFilterName, but a specific option gives its id upper-cased
        // (an id "abc" gives "ABC"), while All still gives its name.
        if (pAllFilter.getIsChecked()) {
            return pAllFilter.getName();
        }
        for (FilterOption pFilter : pFilters) {
            if (pFilter.getIsChecked()) {
                return pFilter.getId().toUpperCase();
            }
        }
        return null;
    }

    /**
     * 定位权限未开启对话框
     */
    private void showSettingDialog() {
        // OK opens the system location source settings, and the cancel button just closes the
        // dialog; the activity itself stays open.
        android.app.AlertDialog.Builder lBuilder = new android.app.AlertDialog.Builder(this);
        lBuilder.setTitle(R.string.setting);
        lBuilder.setMessage(R.string.please_check_location_permission);
        lBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        lBuilder.setNegativeButton(R.string.homepage_cancel, null);

        final android.app.AlertDialog lDialog = lBuilder.create();

        // Outside taps do not close the dialog, but the back key still cancels it, and the cancel
        // listener then dismisses it.
        lDialog.setCanceledOnTouchOutside(false);
        lDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }

    /**
     * 重置单选状态
     */
    private void resetSelectedStatus(FilterOption pFilterOption, List<FilterOption> pFilterOptionsList) {
        // Clears every option, then checks the one whose id equals pFilterOption's id; if no id
        // matches, none stays checked. pFilterOption must have a non-null id.
        for (FilterOption filterOption : pFilterOptionsList) {
            filterOption.setIsChecked(false);
            if (pFilterOption.getId().equals(filterOption.getId())) {
                filterOption.setIsChecked(true);
            }
        }
    }

    /**
     * 全部置为未选中
     */
    private void setUnSelected(List<FilterOption> pFiltersList) {
        for (FilterOption filterOption : pFiltersList) {
            filterOption.setIsChecked(false);
        }
    }

    @Override
    public void onClick(View pView) {
        // Any view id other than the three below throws ApplicationException.
        switch (pView.getId()) {

            case R.id.relative_layout_filter_parent:
                break;
            case R.id.text_view_cancel:
                clickCancel();
                break;
            case R.id.text_view_ok:
                clickOk();
                break;
            default:
                throw new ApplicationException("UnKnown View Id:" + pView.getId());
        }
    }

    private void clickCancel() {
        // For the single-select types mPosition becomes the index of the last checked row, so it
        // reports the selection already held rather than the last row tapped. This method closes
        // via onBackPressed without calling setResult itself.
        mIsCancel = true;
        if (!"Service".equals(mTagFrom)) {
            for (int i = 0; i < mFilterOptionList.size(); i++) {
                if (mFilterOptionList.get(i).getIsChecked()) {
                    mPosition = i;
                }
            }
        }
        onBackPressed();
    }

    private void clickOk() {
        mIsCancel = false;
        // Copies the Service check state into the stored config. Row 0 is AllSymbols and row i
        // maps to Symbols[i-1], as built in updateListView. Example: rows All, S0, S1 with only S1
        // checked give Symbols[0] false and Symbols[1] true.
        SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();
        if (mFilterOptionList.get(0).getIsChecked()) {
            setUnSelected(lSystemConfig.Symbols);
            lSystemConfig.AllSymbols.setIsChecked(true);
        } else {
            lSystemConfig.AllSymbols.setIsChecked(false);
            for (int i = 1; i < mFilterOptionList.size(); i++) {
                if (mFilterOptionList.get(i).getIsChecked()) {
                    lSystemConfig.Symbols.get(i - 1).setIsChecked(true);
                } else {
                    lSystemConfig.Symbols.get(i - 1).setIsChecked(false);
                }
            }
        }
        PreferencesUtils.setSystemConfig(lSystemConfig);
        setSensorsAnalytics();
        finishWithResult();
    }

    private void finishWithResult() {
        // Cuisine results add the chosen name, the id and the all-children flag to the common
        // extras.
        if (mTagFrom.equals("Cuisine")) {
            //Cuisine界面返回结果除筛选器集合、选中的索引和取消标志外，还传递选中的文字、id以及全部子菜系标志
            Intent lIntent = new Intent();
            // The cast holds because mFilterOptionList is always given an ArrayList, either built
            // in updateListView or the sort list.
            lIntent.putParcelableArrayListExtra("filterOptions", (ArrayList<FilterOption>) mFilterOptionList);
            lIntent.putExtra("selectedPosition", mPosition);
            lIntent.putExtra("cancel", mIsCancel);
            lIntent.putExtra("filter_name", mSelectOptionName);
            lIntent.putExtra("filter_id", mSelectOptionId);
            lIntent.putExtra("is_all_child_cuisine", mIsSelectedAllChildCuisine);
            setResult(Activity.RESULT_OK, lIntent);
            onBackPressed();
        } else {
            //其余界面返回结果传递筛选器集合、选中的索引和取消标志
            Intent lIntent = new Intent();
            lIntent.putParcelableArrayListExtra("filterOptions", (ArrayList<FilterOption>) mFilterOptionList);
            lIntent.putExtra("selectedPosition", mPosition);
            lIntent.putExtra("cancel", mIsCancel);
            setResult(Activity.RESULT_OK, lIntent);
            onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity so it is not handled further.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after the base class starts finishing, matching the
        // slide-in from onCreate.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    //子菜系点击事件
    @Override
    public void onClickCuisineTag(int pPosition, View pView, FilterOption pChild, FilterOption pParent) {
        // Rebuilds the cuisine selection in the stored config: All and Cuisines are cleared; in
        // CuisineTier only the group whose id equals pParent's is checked, with its child matching
        // pChild; the Cuisines entry with pChild's id and the CuisineTierFilterOptions entry with
        // pParent's id are checked.
        SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();

        //一级分类全部置空
        mSelectOptionName = lSystemConfig.AllCuisines.getName();
        lSystemConfig.AllCuisines.setIsChecked(false);
        //一级分类置空
        setUnSelected(lSystemConfig.Cuisines);

        for (CuisineCategory cuisineCategory : lSystemConfig.CuisineTier) {
            setUnSelected(cuisineCategory.ChildrenFilterOptions);
            //二级对应的一级
            if (cuisineCategory.MainFilterOption.getId().equals(pParent.getId())) {
                cuisineCategory.MainFilterOption.setIsChecked(true);

                for (FilterOption filterOption : cuisineCategory.ChildrenFilterOptions) {
                    //获取点击的三级实体
                    if (filterOption.getId().equals(pChild.getId())) {
                        filterOption.setIsChecked(true);
                        mSelectOptionName = filterOption.getName();
                        mSelectOptionId = filterOption.getId();
                    }
                }

                //一级菜系对应二级选中状态
                for (FilterOption filterOption : lSystemConfig.Cuisines) {
                    if (filterOption.getId().equals(pChild.getId())) {
                        filterOption.setIsChecked(true);
                    }
                }
            } else {
                //非点击的二级置空
                cuisineCategory.MainFilterOption.setIsChecked(false);
            }
        }

        //三级分类全部置空
        setUnSelected(lSystemConfig.CuisineTierFilterOptions);
        //获取点击的二级对应三级
        for (FilterOption filterOption : lSystemConfig.CuisineTierFilterOptions) {
            if (filterOption.getId().equals(pParent.getId())) {
                filterOption.setIsChecked(true);
            }
        }
        //设置系统设置
        PreferencesUtils.setSystemConfig(lSystemConfig);

        //点击全部的时候
        if (pPosition == 0) {
            mSelectOptionName = pParent.getName();
            mSelectOptionId = pParent.getId();
            mIsSelectedAllChildCuisine = true;
        }
        // The shown mFilterOptionList is not changed in this method, so the new cuisine choice
        // reaches the caller through the stored config and the name, id and flag extras.
        finishWithResult();
    }

    //全部菜系点击事件
    @Override
    public void onClickAllCuisine() {
        // Checks "All cuisines" and clears every group flag, every child and
        // CuisineTierFilterOptions before saving and finishing; mSelectOptionId is left unchanged.
        SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();

        //一级分类全部置空
        mSelectOptionName = lSystemConfig.AllCuisines.getName();
        lSystemConfig.AllCuisines.setIsChecked(true);
        //一级，二级分类置空
        for (CuisineCategory cuisineCategory : lSystemConfig.CuisineTier) {
            cuisineCategory.MainFilterOption.setIsChecked(false);
            setUnSelected(cuisineCategory.ChildrenFilterOptions);
        }
        //三级分类全部置空
        setUnSelected(lSystemConfig.CuisineTierFilterOptions);

        //设置系统设置
        PreferencesUtils.setSystemConfig(lSystemConfig);

        finishWithResult();
    }

    //二级分类展开隐藏事件
    @Override
    public void onClickChildGridControl(FilterOption pParent) {
        //获取系统设置
        SystemConfig lSystemConfig = PreferencesUtils.getSystemConfig();
        //默认重置展开状态为true
        for (FilterOption filterOption : lSystemConfig.CuisineTierFilterOptions) {
            if (filterOption.getId().equals(pParent.getId())) {
                filterOption.setOpen(true);
            }
        }
        // Toggles the tapped group and closes every other one, so at most one group is open.
        // Example: with A open, tapping A closes it; tapping B opens B and closes A.
        for (FilterOption filterOption : mFilterOptionList) {
            if (filterOption.getId().equals(pParent.getId())) {
                filterOption.setOpen(!filterOption.isOpen());
            } else {
                filterOption.setOpen(false);
            }
        }
        mSingleSelectAdapter.setData(mFilterOptionList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManagerUtils.getInstance().remove(this);
    }
}

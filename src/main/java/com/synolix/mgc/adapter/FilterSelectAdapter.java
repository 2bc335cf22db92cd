/*
 * Binds filter options into rows of one shared layout, and the tag given at construction
 * ("Cuisine", "Area", "Star", "Sort" or "Service") picks which section of that layout is shown.
 * getView inflates a row once, initConvertView reveals the section and caches its views in a
 * ViewHolder, and a per-tag branch then binds text, counts, check marks and images. Cuisine rows
 * also carry an expandable grid of child cuisines taken from the system config's CuisineTier, with
 * a blurred copy of the cuisine image as its background. Taps on these rows go to three optional
 * listener interfaces. Checked Sort rows send a tracking event when bound, and any other tag
 * throws ApplicationException.
 */
package com.synolix.mgc.adapter;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.CuisineCategory;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.utils.FastBlurUtil;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.CommendPictureGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：筛选中所有的Adapter
 *
 */
public class FilterSelectAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and resolve text styles. clickChildCuisine casts it to Activity to post
     * the blurred background to the UI thread, so a Cuisine adapter whose options give a non-empty
     * image URL needs an Activity context.
     */
    private Context mContext;
    private ChildCuisineTagClickListener mChildCuisineTagClickListener;
    private AllCuisineClickListener mAllCuisineClickListener;
    /**
     * Starts empty, so getCount returns 0 until setData is called. setData stores the caller's
     * list itself, so later edits to that list show up on the next redraw.
     */
    private List<FilterOption> mFilterOptionList = new ArrayList<>();
    /**
     * Row mode, fixed at construction. It must be exactly "Cuisine", "Area", "Star", "Sort" or
     * "Service", because initConvertView and getView both switch on it and throw
     * ApplicationException otherwise. A null tag makes the String switch throw
     * NullPointerException.
     */
    private String mTagFrom;
    private ChildCuisineGridStatusListener mChildCuisineGridStatusListener;

    public FilterSelectAdapter(Context context, String tagFrom) {
        mContext = context;
        mTagFrom = tagFrom;
    }

    /**
     * Replaces the list and asks the host view to rebind; a null list would make getCount throw.
     */
    public void setData(List<FilterOption> list) {
        mFilterOptionList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilterOptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow the same option across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // mTagFrom never changes, so a recycled row already has the right section visible and its
        // holder fields set. initConvertView therefore runs once per inflated view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_select_list_item, null);
            initConvertView(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FilterOption filterOption = mFilterOptionList.get(position);

        // Binding mirrors the case split in initConvertView. Each case uses only the holder fields
        // that initConvertView set for the same tag; the others are null.
        switch (mTagFrom) {
            case "Cuisine":
                setCuisineView(viewHolder, filterOption);
                setCuisineClickListener(viewHolder, filterOption);
                break;
            case "Area":
                setAreaView(viewHolder, filterOption);
                break;
            case "Star":
                setStarView(viewHolder, filterOption);
                break;
            case "Sort":
                viewHolder.textViewSortName.setText(filterOption.getName2());
                // Runs on every bind of a checked Sort row, so scrolling or notifyDataSetChanged
                // sends the HM_Sort tracking event again.
                if (filterOption.getIsChecked()) {
                    viewHolder.imageViewSortSelected.setVisibility(View.VISIBLE);
                    int flagId = -1;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // When getLanguage() is true, the shown name is sent unchanged. Otherwise
                        // the name is mapped through flagId to a fixed Chinese label; for example
                        // "Awards" gives flagId 1 and the label "按星级".
                        if (PreferencesUtils.getLanguage()) {
                            jsonObject.put("Selected", filterOption.getName2());
                        } else {
                            switch (filterOption.getName2()) {
                                case "Distance":
                                    flagId = 0;
                                    break;
                                case "Awards":
                                    flagId = 1;
                                    break;
                                case "Recent Article":
                                    flagId = 2;
                                    break;
                                case "Name":
                                    flagId = 3;
                                    break;
                                case "Minimum Price":
                                    flagId = 4;
                                    break;
                            }

                            String currentOption;
                            switch (flagId) {
                                case 0:
                                    currentOption = "按距离";
                                    break;
                                case 1:
                                    currentOption = "按星级";
                                    break;
                                case 2:
                                    currentOption = "按文章推荐";
                                    break;
                                case 3:
                                    currentOption = "按餐厅名";
                                    break;
                                case 4:
                                    currentOption = "按最低价格";
                                    break;
                                default:
                                    // A name matching none of the five cases keeps flagId at -1
                                    // and ends here. ApplicationException is unchecked and the
                                    // handler below catches only JSONException, so it propagates
                                    // out of getView.
                                    throw new ApplicationException("UnKnown Option NameZH error: " + filterOption.getName2());
                            }
                            jsonObject.put("Selected", currentOption);
                        }
                        MGCApplication.sensorTrackEvent(jsonObject, "HM_Sort");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.imageViewSortSelected.setVisibility(View.GONE);
                }
                break;
            case "Service":
                // The option's image string is shown as text in the app typeface; an empty string
                // hides that view.
                if (StringUtils.isEmpty(filterOption.getImage())) {
                    viewHolder.textViewServiceName.setVisibility(View.GONE);
                } else {
                    viewHolder.textViewServiceName.setVisibility(View.VISIBLE);
                    viewHolder.textViewServiceName.setTypeface(MGCApplication.getTypeFace());
                    viewHolder.textViewServiceName.setText(filterOption.getImage());
                }
                viewHolder.textViewServiceContent.setText(filterOption.getName2());
                if (filterOption.getIsChecked()) {
                    viewHolder.imageViewServiceSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewServiceSelected.setVisibility(View.GONE);
                }
                break;
            default:
                // An unknown tag already throws in initConvertView when the first row is inflated,
                // so this is reached only if that did not happen.
                throw new ApplicationException("UnKnow Tag Of From Activity:" + mTagFrom);
        }
        return convertView;
    }

    /**
     * Reveals just one section of the shared row layout and caches that section's views in the
     * holder. Holder fields for the other four modes stay null.
     */
    private void initConvertView(View convertView, ViewHolder viewHolder) {
        switch (mTagFrom) {
            case "Cuisine":
                convertView.findViewById(R.id.relative_layout_cuisine).setVisibility(View.VISIBLE);
                viewHolder.imageViewCuisineBackground = (ImageView) convertView.findViewById(R.id.image_view_cuisine_background);
                viewHolder.textViewCuisineName = (TextView) convertView.findViewById(R.id.text_view_cuisine_name);
                viewHolder.imageViewCuisineSelected = (ImageView) convertView.findViewById(R.id.image_view_cuisine_selected);
                viewHolder.relativeLayoutControl = (RelativeLayout) convertView.findViewById(R.id.relative_layout_category_control);
                viewHolder.childGridView = (CommendPictureGridView) convertView.findViewById(R.id.grid_view_child_cuisine);
                viewHolder.relativeLayoutCuisineBg = (RelativeLayout) convertView.findViewById(R.id.relative_layout_cuisine_grid_parent);
                break;
            case "Area":
                convertView.findViewById(R.id.relative_layout_area).setVisibility(View.VISIBLE);
                viewHolder.imageViewAreaBackground = (ImageView) convertView.findViewById(R.id.image_view_background);
                viewHolder.textViewAreaName = (TextView) convertView.findViewById(R.id.text_view_name);
                viewHolder.imageViewAreaSelected = (ImageView) convertView.findViewById(R.id.image_view_area_selected);
                break;
            case "Star":
                convertView.findViewById(R.id.relative_layout_star).setVisibility(View.VISIBLE);
                viewHolder.textViewStarName = (TextView) convertView.findViewById(R.id.text_view_star_name);
                viewHolder.textViewStartContent = (TextView) convertView.findViewById(R.id.text_view_star_content);
                viewHolder.imageViewStarSelected = (ImageView) convertView.findViewById(R.id.image_view_star_selected);
                // Only reached when mTagFrom is "Star", so the content text is made visible.
                if (mTagFrom.equals("Star")) {
                    viewHolder.textViewStartContent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.textViewStartContent.setVisibility(View.GONE);
                }

                break;
            case "Sort":
                convertView.findViewById(R.id.relative_layout_sort).setVisibility(View.VISIBLE);
                viewHolder.textViewSortName = (TextView) convertView.findViewById(R.id.text_view_sort_name);
                viewHolder.imageViewSortSelected = (ImageView) convertView.findViewById(R.id.image_view_sort_selected);

                break;
            case "Service":
                convertView.findViewById(R.id.relative_layout_service).setVisibility(View.VISIBLE);
                viewHolder.textViewServiceName = (TextView) convertView.findViewById(R.id.text_view_service_name);
                viewHolder.textViewServiceContent = (TextView) convertView.findViewById(R.id.text_view_service_content);
                viewHolder.imageViewServiceSelected = (ImageView) convertView.findViewById(R.id.image_view_service_selected);
                break;
            default:
                throw new ApplicationException("UnKnow Tag Of From Activity:" + mTagFrom);
        }
    }

    private void setAreaView(ViewHolder viewHolder, FilterOption filterOption) {
        setFilterName(viewHolder.textViewAreaName, filterOption.getName2(), filterOption.getCount(), false);
        // Reset to the placeholder first, so a recycled row does not keep the previous option's
        // image while the new one loads.
        viewHolder.imageViewAreaBackground.setImageResource(R.mipmap.default_image_big);
        String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, filterOption.getImage());
        // The URL is BaseUrlImage joined with the option's image path, with the fixed suffix
        // appended as-is before loading through the shared image loader.
        MGCApplication.getImageLoader().displayImage(imageUrl + "@285h_600w_1e_1c", viewHolder.imageViewAreaBackground, MGCApplication.getImageLoaderOptions());
        if (filterOption.getIsChecked()) {
            viewHolder.imageViewAreaSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewAreaSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Same show-or-hide logic for the image text as the Service case, but the name and count go
     * through setFilterName with the star text styles.
     */
    private void setStarView(ViewHolder viewHolder, FilterOption filterOption) {
        if (StringUtils.isEmpty(filterOption.getImage())) {
            viewHolder.textViewStarName.setVisibility(View.GONE);
        } else {
            viewHolder.textViewStarName.setVisibility(View.VISIBLE);
            viewHolder.textViewStarName.setTypeface(MGCApplication.getTypeFace());
            viewHolder.textViewStarName.setText(filterOption.getImage());
        }
        setFilterName(viewHolder.textViewStartContent, filterOption.getName2(), filterOption.getCount(), true);
        if (filterOption.getIsChecked()) {
            viewHolder.imageViewStarSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewStarSelected.setVisibility(View.GONE);
        }
    }

    /**
     * A new listener is set on every bind, so it captures this row's option and holder and
     * replaces the one left from the row's previous use.
     */
    private void setCuisineClickListener(final ViewHolder viewHolder, final FilterOption filterOption) {
        viewHolder.relativeLayoutControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The all-cuisines row is recognised by its Name2 being equal to the config's
                // AllCuisines name. That row only forwards the tap to the AllCuisineClickListener
                // and never toggles a grid.
                if (filterOption.getName2().equals(PreferencesUtils.getSystemConfig().AllCuisines.getName2())) {
                    if (mAllCuisineClickListener != null) {
                        mAllCuisineClickListener.onClickAllCuisine();
                    }
                } else {
                    // 有子菜系时点击不用弹出关闭功能键，直接使用展开关闭功能
                    if (viewHolder.childGridView.getVisibility() == View.VISIBLE) {
                        viewHolder.childGridView.setVisibility(View.GONE);
                        viewHolder.relativeLayoutCuisineBg.setVisibility(View.GONE);
                    } else {
                        viewHolder.childGridView.setVisibility(View.VISIBLE);
                        viewHolder.relativeLayoutCuisineBg.setVisibility(View.VISIBLE);
                    }
                    //记录展开情况，是否包含子菜系展开
                    if (mChildCuisineGridStatusListener != null) {
                        // The toggle above is visual only. setCuisineView resets the grid from
                        // filterOption.isOpen() on the next bind, so the expanded state lasts only
                        // if this listener updates isOpen.
                        mChildCuisineGridStatusListener.onClickChildGridControl(filterOption);
                    }
                }
            }
        });
    }

    /**
     * Shows the placeholder, then the cuisine image. It refreshes the count from the config, then
     * decides whether the child grid is expanded.
     */
    private void setCuisineView(final ViewHolder viewHolder, FilterOption filterOption) {
        String imageUrl = UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, filterOption.getImage());
        viewHolder.imageViewCuisineBackground.setImageResource(R.mipmap.default_image_big);
        if (!StringUtils.isEmpty(imageUrl)) {
            MGCApplication.getImageLoader().displayImage(imageUrl + "@330h_600w_1e_1c", viewHolder.imageViewCuisineBackground, MGCApplication.getImageLoaderOptions());
        }
        // Copies the count of the matching CuisineTier main option into this list item, changing
        // it in place. With several matches the last one wins; with none the count is left
        // unchanged.
        for (CuisineCategory data : PreferencesUtils.getSystemConfig().CuisineTier) {
            if (data.MainFilterOption.getId().equals(filterOption.getId())) {
                filterOption.setCount(data.MainFilterOption.getCount());
            }
        }
        setFilterName(viewHolder.textViewCuisineName, filterOption.getName2(), filterOption.getCount(), false);
        // Grid visibility set here is decided again below by the all-cuisines check and isOpen, so
        // isChecked ends up governing only the check mark.
        if (filterOption.getIsChecked()) {
            viewHolder.imageViewCuisineSelected.setVisibility(View.VISIBLE);
            viewHolder.childGridView.setVisibility(View.VISIBLE);
            viewHolder.relativeLayoutCuisineBg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewCuisineSelected.setVisibility(View.GONE);
        }

        // 全部菜系选项没有子菜系，不展开
        if (!filterOption.getName2().equals(PreferencesUtils.getSystemConfig().AllCuisines.getName2())) {
            // Runs on every bind of a row other than all-cuisines: it rebuilds the child grid
            // adapter and starts a new background blur.
            clickChildCuisine(viewHolder, filterOption, imageUrl);
            if (filterOption.isOpen()) {
                viewHolder.childGridView.setVisibility(View.VISIBLE);
                viewHolder.relativeLayoutCuisineBg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.childGridView.setVisibility(View.GONE);
                viewHolder.relativeLayoutCuisineBg.setVisibility(View.GONE);
            }
        } else {
            viewHolder.childGridView.setVisibility(View.GONE);
            viewHolder.relativeLayoutCuisineBg.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the child grid for one main cuisine and sets a blurred copy of its image as the grid
     * background.
     */
    private void clickChildCuisine(final ViewHolder viewHolder, final FilterOption filterOption, final String imageUriCuisine) {
        // Each call starts a new thread that fetches and blurs the bitmap off the UI thread. The
        // result is posted back through the Activity because views may only be changed on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(imageUriCuisine)) {
                    final Bitmap readBitmap =  FastBlurUtil.GetUrlBitmap(imageUriCuisine, 8);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.relativeLayoutCuisineBg.setBackground(new BitmapDrawable(readBitmap));
                        }
                    });
                }
            }
        }).start();

        // Gathers children from every CuisineTier entry whose main option id matches. Duplicate
        // entries in the config give duplicate tags, and no match gives an empty grid.
        List<FilterOption> childFilterList = new ArrayList<>();
        for (CuisineCategory data : PreferencesUtils.getSystemConfig().CuisineTier) {
            if (data.MainFilterOption.getId().equals(filterOption.getId())) {
                childFilterList.addAll(data.ChildrenFilterOptions);
            }
        }
        ChildCuisineGridAdapter childCuisineGridAdapter = new ChildCuisineGridAdapter(mContext, childFilterList);
        viewHolder.childGridView.setAdapter(childCuisineGridAdapter);
        // Child tag clicks are forwarded with both the tapped child option and this row's main
        // option.
        childCuisineGridAdapter.setOnItemTagClickListener(new ChildCuisineGridAdapter.OnItemTagClickListener() {
            @Override
            public void onItemTagClick(int position, View view, FilterOption item) {
                if (mChildCuisineTagClickListener != null) {
                    mChildCuisineTagClickListener.onClickCuisineTag(position, view, item, filterOption);
                }
            }
        });
    }

    /**
     * One holder type serves all five modes; on any one adapter only the fields for its mTagFrom
     * are ever assigned.
     */
    static class ViewHolder {
        RelativeLayout relativeLayoutCuisineBg;
        ImageView imageViewCuisineBackground;
        TextView textViewCuisineName;
        ImageView imageViewCuisineSelected;
        RelativeLayout relativeLayoutControl;
        CommendPictureGridView childGridView;
        ImageView imageViewAreaBackground;
        TextView textViewAreaName;
        ImageView imageViewAreaSelected;
        TextView textViewStarName;
        TextView textViewStartContent;
        ImageView imageViewStarSelected;
        TextView textViewSortName;
        ImageView imageViewSortSelected;
        TextView textViewServiceName;
        TextView textViewServiceContent;
        ImageView imageViewServiceSelected;
    }

    /**
     * Builds "name  (count)" and styles the name part and the count part separately. idx assumes
     * the bracketed count is 3 characters when below 10 and 4 otherwise. "Rice  (5)" and "Rice
     * (12)" both give idx 6, at "(". A count of 123 puts idx one past "(", so the bracket takes
     * the name style.
     */
    private void setFilterName(TextView textView, String filterName, int filterCount, boolean isStar) {
        SpannableString spannableString = new SpannableString(filterName + "  (" + filterCount + ")");
        int idx;
        if (filterCount < 10) {
            idx = spannableString.length() - 3;
        } else {
            idx = spannableString.length() - 4;
        }

        if (isStar) {
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.filter_style_star_name), 0, idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.filter_style_star_count), idx, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.filter_style_name), 0, idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.filter_style_count), idx, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The SPANNABLE buffer type keeps the two appearance spans attached to the text.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Receives taps on child cuisine tags from every row's grid.
     */
    public void setOnChildCuisineClickListener(ChildCuisineTagClickListener childCuisineTagClickListener) {
        mChildCuisineTagClickListener = childCuisineTagClickListener;
    }

    public interface ChildCuisineTagClickListener {
        /**
         * position and view come from the child grid; filterOption is the tapped child and
         * mainFilterItem is the option of the row that owns the grid.
         */
        void onClickCuisineTag(int position, View view, FilterOption filterOption, FilterOption mainFilterItem);
    }

    public void setOnAllCuisineClickListener(AllCuisineClickListener allCuisineClickListener) {
        mAllCuisineClickListener = allCuisineClickListener;
    }

    public interface AllCuisineClickListener {
        void onClickAllCuisine();
    }

    /**
     * Registers the callback fired after a non-all-cuisines row's grid is toggled.
     */
    public void stOnChildCuisineGridStatusListener(ChildCuisineGridStatusListener childCuisineGridStatusListener) {
        mChildCuisineGridStatusListener = childCuisineGridStatusListener;
    }

    //展开或收起时回调
    public interface ChildCuisineGridStatusListener {
        void onClickChildGridControl(FilterOption item);
    }
}

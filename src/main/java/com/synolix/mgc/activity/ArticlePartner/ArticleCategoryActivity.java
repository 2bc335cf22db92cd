/*
 * Shows the article category groups held in the stored system config, either as swipeable tabs or
 * as a plain list. onCreate registers the activity with AppManagerUtils, looks up the views, then
 * binds a pager adapter over every group. initView decides which views appear from the group
 * count: more than one group shows the tab strip and pager, and exactly one group fills the list
 * instead. onDestroy removes the activity from AppManagerUtils again.
 */
package com.synolix.mgc.activity.ArticlePartner;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.ArticleCategoryAdapter;
import com.synolix.mgc.adapter.ArticleIndicatorAdapter;
import com.synolix.mgc.entity.Article.AllArticleCategory;
import com.synolix.mgc.entity.Article.ArticleCategory;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryActivity extends FragmentActivity implements View.OnClickListener {

    private Context mContext;

    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    /**
     * Built in onCreate over the whole group list from the system config, whatever initView chose
     * to show.
     */
    private ArticleIndicatorAdapter mArticleIndicatorAdapter;
    /**
     * Used only when the config holds exactly one category group.
     */
    private ListView mListViewCategory;

    private LinearLayout mLayoutActionBar;
    private LinearLayout mLinearLayoutNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_category);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // initData must run before initView because setListView passes mContext to the list
        // adapter.
        initData();
        initView();
        setViewClickListener();

        // This runs after initView, which assigns mViewPager and mTabPageIndicator; run earlier,
        // both would still be null here.
        mArticleIndicatorAdapter = new ArticleIndicatorAdapter(getSupportFragmentManager(), PreferencesUtils.getSystemConfig().ArticleAllCategory);
        mViewPager.setAdapter(mArticleIndicatorAdapter);
        // Opens on the first tab, index 0.
        mTabPageIndicator.setViewPager(mViewPager, 0);
    }

    private void initData() {
        mContext = this;
        AppManagerUtils.getInstance().addActivity(this);
    }

    /**
     * Also sets up the action bar, so setViewClickListener can only run after this method has
     * assigned mLayoutActionBar.
     */
    private void initView() {
        // Action Bar
        mLayoutActionBar = (LinearLayout) findViewById(R.id.action_bar_article_category);
        initActionBar();

        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator_article_category);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_article_category);
        mListViewCategory = (ListView) findViewById(R.id.list_view_category);
        mLinearLayoutNoDataView = (LinearLayout) findViewById(R.id.linear_layout_no_partner);

        if (PreferencesUtils.getSystemConfig().ArticleAllCategory.size() > 1) {
            mLinearLayoutNoDataView.setVisibility(View.GONE);
            mTabPageIndicator.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        } else if (PreferencesUtils.getSystemConfig().ArticleAllCategory.size() == 1){
            // With one group there is nothing to switch between, so its categories are listed
            // directly instead of shown as tabs.
            setListView();
        } else {
            mLinearLayoutNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the categories of the single category group that contain articles.
     */
    private void setListView() {
        // On a null or empty group list it returns early and leaves every view's visibility as it
        // was.
        if (PreferencesUtils.getSystemConfig().ArticleAllCategory == null || PreferencesUtils.getSystemConfig().ArticleAllCategory.size() == 0) {
            return;
        }

        AllArticleCategory category = PreferencesUtils.getSystemConfig().ArticleAllCategory.get(0);
        List<ArticleCategory> list = new ArrayList<>();

        // If the group has no categories, the list view stays as the layout defined it and no
        // adapter is set.
        if (category.articleCategoryList != null && category.articleCategoryList.size() != 0) {
            mLinearLayoutNoDataView.setVisibility(View.GONE);
            mListViewCategory.setVisibility(View.VISIBLE);

            // query article
            for (ArticleCategory articleCategory : category.articleCategoryList) {
                // Keeps only categories that return at least one article. For example, if a group
                // has three categories and one has no articles, the list shows two rows. One
                // lookup runs per category.
                if (ListUtils.queryArticleByCategory(articleCategory.categoryId).size() > 0) {
                    list.add(articleCategory);
                }
            }

            // If every category is filtered out, the list view is still shown, with an empty
            // adapter.
            ArticleCategoryAdapter adapter = new ArticleCategoryAdapter(this.mContext, list);
            mListViewCategory.setAdapter(adapter);
        }
    }

    private void initActionBar() {
        mLayoutActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));

        ImageView imageViewLeft = (ImageView) mLayoutActionBar.findViewById(R.id.action_bar_image_view_left);
        imageViewLeft.setImageResource(R.mipmap.discover_list_back);
        imageViewLeft.setVisibility(View.VISIBLE);

        TextView textViewTittle = (TextView) mLayoutActionBar.findViewById(R.id.action_bar_text_view_tittle);
        textViewTittle.setText(R.string.discover_list_tittle);
        textViewTittle.setVisibility(View.VISIBLE);
    }

    private void setViewClickListener() {
        // This back area is the only view given this listener, so it is the only id onClick
        // expects.
        mLayoutActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_relative_layout_left:
                this.finish();
                break;

            default:
                // Any other view id reaching this listener throws ApplicationException.
                throw new ApplicationException("UnKnown View Id: " + view.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initData.
        AppManagerUtils.getInstance().remove(this);
    }
}

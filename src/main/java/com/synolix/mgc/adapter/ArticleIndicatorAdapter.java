/*
 * Supplies one tab page per article category to a view pager. getCount and getPageTitle read the
 * shared category list, and getItem builds a new ArticleCategoryFragment that carries its category
 * as a parcelable argument under the key "articleCategory".
 */
package com.synolix.mgc.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.synolix.mgc.entity.Article.AllArticleCategory;
import com.synolix.mgc.fragment.ArticleCategoryFragment;

import java.util.List;

public class ArticleIndicatorAdapter extends FragmentPagerAdapter {

    private List<AllArticleCategory> mArticleCategoryList;

    public ArticleIndicatorAdapter(FragmentManager fm, List<AllArticleCategory> articleCategoryList) {
        super(fm);
        mArticleCategoryList = articleCategoryList;
    }


    @Override
    public Fragment getItem(int position) {
        ArticleCategoryFragment articleCategoryFragment = new ArticleCategoryFragment();
        AllArticleCategory category = mArticleCategoryList.get(position);
        Bundle bundle = new Bundle();
        // Code that reads this category back out of the fragment's arguments has to use this exact
        // key string.
        bundle.putParcelable("articleCategory", category);
        articleCategoryFragment.setArguments(bundle);
        return articleCategoryFragment;
    }

    @Override
    public int getCount() {
        return mArticleCategoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mArticleCategoryList.get(position).categoryName;
    }
}

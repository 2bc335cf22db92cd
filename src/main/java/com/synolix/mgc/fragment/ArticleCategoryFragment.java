/*
 * Lists the article categories passed in through the "articleCategory" argument, keeping only
 * those for which ListUtils.queryArticleByCategory finds at least one article. onCreateView
 * inflates the layout, reads the argument and finds the ListView in initView. Only after that does
 * setListView filter and bind, because it needs that view.
 */
package com.synolix.mgc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synolix.mgc.R;
import com.synolix.mgc.adapter.ArticleCategoryAdapter;
import com.synolix.mgc.entity.Article.AllArticleCategory;
import com.synolix.mgc.entity.Article.ArticleCategory;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryFragment extends Fragment {

    private View mContentView;
    private List<ArticleCategory> mArticleCategories;
    private ListView mListViewCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mListViewCategory= (ListView) mContentView.findViewById(R.id.list_view_category);
    }

    private void setListView() {
        List<ArticleCategory> mAticleList= new ArrayList<>();
        // Runs one query per category. Categories with an empty result are dropped, and the rest
        // keep their original order.
        for(ArticleCategory articleCategory : mArticleCategories){
            List<ArticleListEntity> mArticles= ListUtils.queryArticleByCategory(articleCategory.categoryId);
            // Relies on queryArticleByCategory returning a list, never null, since size() is
            // called on it directly.
            if(mArticles.size()>0){
                mAticleList.add(articleCategory);
            }
        }
        ArticleCategoryAdapter mAdapter= new ArticleCategoryAdapter(getActivity(), mAticleList);
        mListViewCategory.setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView= inflater.inflate(R.layout.fragment_article_category, container, false);
        // Requires arguments holding an AllArticleCategory under "articleCategory"; if
        // getArguments() returns null, this line throws a NullPointerException.
        AllArticleCategory mArticleCategory= (AllArticleCategory) this.getArguments().getParcelable("articleCategory");
        mArticleCategories= mArticleCategory.articleCategoryList;
        initView();
        setListView();
        return mContentView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}

/*
 * Shows the article list stored through PreferencesUtils and opens an article's detail screen when
 * a row is tapped. The action bar's right icon opens the category screen. onCreateView builds
 * everything in a fixed order, and each step depends on the ones before it.
 */
package com.synolix.mgc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleCategoryActivity;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.adapter.BestSelectAdapter;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class BestSelectFragment extends BaseTabFragment {

    private List<ArticleListEntity> mDatas= new ArrayList<>();
    private BestSelectAdapter mAdapter;
    private ListView mListView;
    /**
     * Hides the inherited mContentView, so in this class the base field stays unset and every
     * method here uses this one.
     */
    private View mContentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_bast_select, container, false);
        // The action bar needs mContentView, which is inflated just above. initListView must run
        // before initData because initData calls mAdapter. setListeners must run after
        // initListView because it needs mListView.
        initActionBar();
        initView(savedInstanceState);
        initListView();
        initData();
        setListeners();
        return mContentView;
    }

    private void initView(Bundle savedInstanceState) {
        // Sets the inherited mActivity, which the click listeners read later when they build
        // Intents.
        mActivity = getActivity();
    }

    private void initListView() {
        mListView = (ListView) mContentView.findViewById(R.id.list_view);
        mAdapter = new BestSelectAdapter(getActivity(), mDatas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Copies the stored article list into mDatas, which the adapter already holds, and passes the
     * same list again. Any earlier contents are replaced.
     */
    private void initData() {
        List<ArticleListEntity> articleList = PreferencesUtils.getArticleList();
        mDatas.clear();
        mDatas.addAll(articleList);
        mAdapter.setDatas(mDatas);
    }

    private void initActionBar() {
        LinearLayout actionBar = (LinearLayout) mContentView.findViewById(R.id.best_select_action_bar);
        actionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        final TextView tittle = (TextView) actionBar.findViewById(R.id.action_bar_text_view_tittle);
        tittle.setText(R.string.app_name);
        tittle.setVisibility(View.VISIBLE);
        // The article categories, which the legacy home's "discover" tile opened.
        ImageView right = (ImageView) actionBar.findViewById(R.id.action_bar_image_view_right);
        right.setImageResource(R.mipmap.homepage_menu);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can only fire after onCreateView has finished, so mActivity is already
                // set by then.
                startActivity(new Intent(mActivity, ArticleCategoryActivity.class));
            }
        });
    }

    private void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mActivity,ArticleDetailActivity.class);
                // The row position indexes mDatas directly: for example, tapping the third row
                // sends mDatas.get(2).id.
                intent.putExtra("articleId",
                        mDatas.get(position).id.toStringD());
                startActivity(intent);

            }
        });
    }

}

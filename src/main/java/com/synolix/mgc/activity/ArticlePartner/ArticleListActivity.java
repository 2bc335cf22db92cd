/*
 * Shows a list of articles handed over in the launching intent, under a title taken from the
 * intent's category name or else from a string resource. onCreate runs initData first, so the list
 * and title exist before initView builds the adapter and initActionBar sets the title text;
 * listeners are attached last, once the views have been found. Tapping a row opens
 * ArticleDetailActivity with that row's article id, and the back control finishes the screen. The
 * activity registers itself with AppManagerUtils on create and removes itself on destroy, and
 * reports page start and end to analytics on resume and pause.
 */
package com.synolix.mgc.activity.ArticlePartner;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.adapter.ArticleListAdapter;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.ListUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;

    private LinearLayout mActionBar;
    private ImageView mImageViewLeftBack;
    private ListView mListViewDiscover;

    /**
     * Starts empty and is replaced by the intent's parcelable list when present; the adapter and
     * onItemClick read this same list, so a row position is also an index into it.
     */
    private List<ArticleListEntity> mArticleListEntities;

    private String mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_list);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initData();
        initView();
        initActionBar();
        initListener();
    }

    private void initActionBar() {
        mActionBar = (LinearLayout) findViewById(R.id.discover_list_action_bar);

        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));

        mImageViewLeftBack = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeftBack.setImageResource(R.mipmap.discover_list_back);
        mImageViewLeftBack.setVisibility(View.VISIBLE);
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);

        TextView textViewTitle = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        textViewTitle.setText(mTitleName);
        textViewTitle.setVisibility(View.VISIBLE);
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);

        mContext = this;
        mArticleListEntities = new ArrayList<>();

        mTitleName = mContext.getResources().getString(R.string.discover_list_tittle);

        Intent intent = getIntent();

        // Without this extra the list stays empty and the ListView shows no rows.
        if (intent.hasExtra("articleList")) {
            mArticleListEntities = intent.getParcelableArrayListExtra("articleList");
        }

        // A category name from the caller overrides the default title set just above.
        if (intent.hasExtra("categoryName")) {
            mTitleName = intent.getStringExtra("categoryName");
        }
    }

    private void initListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mImageViewLeftBack.setOnClickListener(this);

        mListViewDiscover.setOnItemClickListener(this);
    }

    private void initView() {
        mListViewDiscover = (ListView) findViewById(R.id.list_view_discover);
        setListViewData();
    }

    private void setListViewData() {

        ArticleListAdapter articleListAdapter = new ArticleListAdapter(mContext, mArticleListEntities);
        mListViewDiscover.setAdapter(articleListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back image and its enclosing layout both finish the screen; any other view id
            // reaching this listener throws ApplicationException, so a newly wired clickable view
            // needs its own case.
            case R.id.action_bar_image_view_left:
            case R.id.action_bar_relative_layout_left:
                finish();
                break;
            default:
                throw new ApplicationException("UnKnow View Id :" + v.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index, which holds because the adapter wraps this
        // same list and no header views are added to the ListView.
        String articleId = mArticleListEntities.get(position).id.toStringD();
        List<String> articleIds = new ArrayList<>();
        articleIds.add(articleId);

        ArticleListEntity articleListEntity = (ArticleListEntity) ListUtils.queryArticle(articleIds).get(0);

        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        // Only the id string is passed on; the detail screen receives nothing else from here.
        intent.putExtra("articleId", articleId);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This page name must match the one in onResume so that each start is paired with its end.
        MobclickAgent.onPageEnd("DiscoverListActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("DiscoverListActivity");
        MobclickAgent.onResume(mContext);

        // A comScore view event is sent on every resume, including when the user returns from the
        // detail screen.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", "magazine.result");
        params.put("vm_app_name", "shangai");
        comScore.view(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call made in initData.
        AppManagerUtils.getInstance().remove(this);

    }
}

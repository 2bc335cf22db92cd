/*
 * Shows the partner article list fetched from the server and opens a partner's detail screen when
 * a row is tapped. onCreate runs initData, initView, initActionBar and initListener in that order.
 * The request is started in initData, before initView creates the adapter and the loading and
 * error views, so the response callbacks depend on those fields being set by the time they run.
 * mPartnerListEntities holds the last successful response, and both the adapter rows and
 * item-click positions use that list. The error layout doubles as a retry button that shows the
 * loading view again and repeats the request.
 */
package com.synolix.mgc.activity.ArticlePartner;

import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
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
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.adapter.ArticleListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ArticleListEntity;
import com.synolix.mgc.invokeItem.PartnerListInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.widget.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PartnerListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // Action Bar
    private LinearLayout mActionBar;
    private ImageView mImageViewLeftBack;

    private Context mContext;
    /**
     * Empty list given to the adapter when it is created, so the ListView has a backing list
     * before any response; a successful response replaces it through setData.
     */
    private List<ArticleListEntity> mData;
    /**
     * Stays null until the first successful response; onItemClick indexes into it by row position.
     */
    private List<ArticleListEntity> mPartnerListEntities;
    private ArticleListAdapter mDiscoverListAdapter;

    private ListView mListViewPartner;
    private LinearLayout mLinearLayoutNoData;
    /**
     * Loading overlay: made visible in initView and hidden by the success, error and failure paths
     * of the request callback.
     */
    private LinearLayout mLineaLayoutLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_list);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // getPartnerList runs inside initData, so the adapter and views that its callbacks touch
        // are created only afterwards by initView.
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

        TextView textView = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        textView.setText(R.string.homepage_partner);
        textView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Registers this screen with AppManagerUtils; onDestroy removes it again.
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        mData = new ArrayList<>();
        getPartnerList();
    }

    private void getPartnerList() {
        final HttpInvokeItem httpInvokeItem = new PartnerListInvokeItem();
        // Both callback branches ignore isFromCache, so a cached answer is handled exactly like a
        // fresh one.
        MGCApplication.getGlobalEngine().invokeAsync(httpInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
                final PartnerListInvokeItem.Result result = ((PartnerListInvokeItem) item).getOutPut();
                // JudgeResponseCode receives the server code and message and reports the outcome
                // through the ResponseCallBack methods below.
                new JudgeResponseCode(mContext, result.Code, result.Message).setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                    @Override
                    public void successNormal() {
                        mLineaLayoutLoading.setVisibility(View.GONE);
                        // Keeps the list the adapter now shows, so onItemClick positions line up
                        // with the rows on screen.
                        mPartnerListEntities = result.articleListEntities;
                        mDiscoverListAdapter.setData(mPartnerListEntities);
                        // An empty list shows the no-partner layout; a non-empty one hides it
                        // again, which matters after a retry.
                        if (mPartnerListEntities.size() == 0) {
                            findViewById(R.id.linear_layout_no_partner).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.linear_layout_no_partner).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void successTokenExpired() {
                        // On an expired token the whole request is simply sent again; this code
                        // keeps no count of such repeats.
                        getPartnerList();
                    }

                    // Neither this nor successComingSoon changes the views, so the loading overlay
                    // stays visible in these cases.
                    @Override
                    public void successTokenUnAuthorized() {

                    }

                    @Override
                    public void successComingSoon() {

                    }

                    @Override
                    public void successError() {
                        // Hides loading and shows the error layout, which onClick treats as a
                        // retry button.
                        mLineaLayoutLoading.setVisibility(View.GONE);
                        mLinearLayoutNoData.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
                // A transport failure is shown to the user the same way as a server error.
                mLineaLayoutLoading.setVisibility(View.GONE);
                mLinearLayoutNoData.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initListener() {
        // The left container and the back image inside it both lead to finish() in onClick.
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mImageViewLeftBack.setOnClickListener(this);
        mListViewPartner.setOnItemClickListener(this);
        mLinearLayoutNoData.setOnClickListener(this);
    }

    private void initView() {
        mLineaLayoutLoading = (LinearLayout) findViewById(R.id.linear_layout_loading_parent);
        mLinearLayoutNoData = (LinearLayout) findViewById(R.id.linear_layout_loading_error);
        GifView gifView = (GifView) findViewById(R.id.gif_view_loading);
        gifView.setMovieResource(R.raw.loading);
        // Shown from the start; only a request callback hides it.
        mLineaLayoutLoading.setVisibility(View.VISIBLE);
        mListViewPartner = (ListView) findViewById(R.id.list_view_discover);

        setListViewData();
    }

    private void setListViewData() {
        mDiscoverListAdapter = new ArticleListAdapter(mContext, mData);
        mListViewPartner.setAdapter(mDiscoverListAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only ids registered in initListener should reach this switch; any other id throws
        // ApplicationException.
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left:
            case R.id.action_bar_image_view_left:
                finish();
                break;
            case R.id.linear_layout_loading_error: // 网络错误重试
                // Restores the loading state before asking again, so the error layout cannot be
                // tapped twice during one request.
                mLineaLayoutLoading.setVisibility(View.VISIBLE);
                mLinearLayoutNoData.setVisibility(View.GONE);
                getPartnerList();
                break;
            default:
                throw new ApplicationException("UnKnow View Id :" + v.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after setData, so by the time a row can be tapped mPartnerListEntities
        // is already set to the list that backs those rows.
        ArticleListEntity partnerItem = mPartnerListEntities.get(position);
        Intent intent = new Intent(mContext, PartnerDetailActivity.class);
        // The detail screen reads the id from the "partnerId" extra as a string produced by
        // toStringD.
        intent.putExtra("partnerId", partnerItem.id.toStringD());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported here, matching the page start and resume reported in
        // onResume and using the same simple class name.
        MobclickAgent.onPageEnd(PartnerListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PartnerListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(PartnerListActivity.this);
    }
}

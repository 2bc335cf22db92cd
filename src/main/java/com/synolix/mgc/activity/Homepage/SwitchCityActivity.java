/*
 * Shows the stored city list with the current city marked and switches the app to whichever city
 * the user taps. A change is saved to preferences, then LoadingActivity is started with a reload
 * extra and every activity registered with AppManagerUtils is finished. When the config allows it
 * and the user is not logged in, about half of all changes first open LoginActivity. In that case
 * the tapped row id is kept in mSelectedposition, and the log upload callback after the login
 * result applies it. An optional footer shows a coming-soon city whose image loads on a background
 * thread.
 */
package com.synolix.mgc.activity.Homepage;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.adapter.SwitchCityAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.CityType;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.invokeItem.SystemLogInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.FastBlurUtil;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.widget.LoadingView;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SwitchCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ListView mListView;
    private Context mContext;
    private LinearLayout mActionBar;
    private ImageView mImageViewLeftBack;
    private SwitchCityAdapter mSwitchCityAdapter;

    /**
     * Replaced in initData when the launching intent carries a "currentCity" int code, which is
     * converted through CityType.valueOf.
     */
    private CityType mCurrentCity = CityType.SHANGHAI;
    /**
     * Always overwritten in initData from the SwitchLocationLogin config value, so this initial
     * true does not survive onCreate.
     */
    private boolean hasRandomLogin = true;
    /**
     * Matched in onActivityResult to tell the login prompt's result apart from other results.
     */
    private static final int REQUEST_CODE_LOGIN = 120;
    /**
     * Holds the adapter row id tapped before the login prompt; -1 means no change is pending, and
     * the uploadSystemLog callbacks skip the switch in that case.
     */
    private long mSelectedposition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_city);
        // Slides in from the bottom, paired with activity_bottom_out when the back button closes
        // the screen.
        this.overridePendingTransition(R.anim.activity_bottom_in, 0);

        // initData must run first because it sets mContext, which initView passes to the adapter
        // and the footer inflater.
        initData();
        initView();
        initActionBar();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;

        Intent intent = getIntent();
        if (intent.hasExtra("currentCity")) {
            mCurrentCity = CityType.valueOf(intent.getIntExtra("currentCity", 0));
        }
        // 未登录时切换城市，是否随机要求登录
        if (PreferencesUtils.getSystemConfig().SwitchLocationLogin == 1) {
            hasRandomLogin = true;
        } else {
            hasRandomLogin = false;
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_view_switch_city);
        mSwitchCityAdapter = new SwitchCityAdapter(mContext,initListData());
        // The footer is added before setAdapter, because older ListView versions reject
        // addFooterView once an adapter is set.
        if(PreferencesUtils.getSystemConfig().IsShowComingSoon) {
            setFootView();
        }
        mListView.setAdapter(mSwitchCityAdapter);
        mListView.setOnItemClickListener(this);
    }
    private void setFootView() {
        RelativeLayout foot = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.switch_city_list_foot_view, null);
        foot.findViewById(R.id.image_view_mask).setVisibility(View.VISIBLE);
        final ImageView imageViewBg = (ImageView) foot.findViewById(R.id.image_view_bg);
        final ImageView imageViewMask = (ImageView) foot.findViewById(R.id.image_view_mask);
        final ImageView imageViewMaskGlass = (ImageView) foot.findViewById(R.id.image_view_mask_glass);

        CityInfo mCityInfo = PreferencesUtils.getSystemConfig().CityInfoComingSoon;

        // Joins the configured image base URL with the coming-soon city's Image path.
        final String imageUri =UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage,mCityInfo.Image);
        // The download and blur run off the UI thread, and the bitmap is posted back through
        // runOnUiThread because views may only be changed on the UI thread. A null bitmap or an
        // empty URL leaves the background unchanged.
        Thread getImageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(!StringUtils.isEmpty(imageUri)){
                    final Bitmap bitmap = FastBlurUtil.GetUrlBitmap(imageUri, 6);
                    if(bitmap == null){
                        return;
                    }
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageViewBg.setBackground(new BitmapDrawable(bitmap));
                        }
                    });
                }

            }
        });
        getImageThread.start();

        TextView textViewCityName = (TextView) foot.findViewById(R.id.text_view_city_name);
        textViewCityName.setText(mCityInfo.NameZH+"\n"+mCityInfo.NameEN);

        // Each of the three image views gets full width and a height of two fifths of the screen
        // width; a 1080 px wide display gives 1080*2/5 = 432 px. All three share the same params
        // object.
        int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        int height = width*2/5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageViewBg.setLayoutParams(params);
        imageViewBg.setScaleType(ImageView.ScaleType.FIT_XY);

        imageViewMask.setLayoutParams(params);
        imageViewMask.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViewMaskGlass.setLayoutParams(params);
        imageViewMaskGlass.setScaleType(ImageView.ScaleType.FIT_XY);
        mListView.addFooterView(foot);
    }

    private List<CityInfo> initListData() {

        // The stored list is used as is unless an entry has the Image "default". At the first such
        // entry, the list is refilled from the config CityInfoList if that list is non-empty. The
        // break right after the change stops the for-each iterator from advancing over a modified
        // list.
        List<CityInfo> ret = PreferencesUtils.getCityInfoList();
        CityInfo cityInfo = PreferencesUtils.getCurrentCityInfo();
        for (CityInfo item : ret) {
            if (!item.Image.equals("default")) {
                continue;
            }
            List<CityInfo> cityList = PreferencesUtils.getSystemConfig().CityInfoList;
            if (cityList != null && !cityList.isEmpty()) {
                ret.clear();
                ret.addAll(cityList);
            }
            break;
        }
        // Flags only entries whose Id equals the current city's Id; getCurrentCityInfo must return
        // a non-null city here.
        for (CityInfo item : ret) {
            if (item.Id.equals(cityInfo.Id)) {
                item.isSelected = true;
            } else {
                item.isSelected = false;
            }
        }
        // Saved before resetSelectedStatus, so a fallback selection of the first entry is not
        // written to preferences by this call.
        PreferencesUtils.setCityInfoList(ret);
        resetSelectedStatus(ret);
        return ret;
    }

    /**
     * If no entry is flagged, flags the first entry and clears the rest. A list with a flag
     * already set is left as it is, and an empty list stays empty.
     */
    private void resetSelectedStatus(List<CityInfo> lists){
        boolean currentCitySelected = false;
        for(CityInfo tmp : lists){
            if(tmp.isSelected)
                currentCitySelected = true;
        }
        if(currentCitySelected == false){
            for(int i= 0 ; i<lists.size() ; i++){
                if(i == 0){
                    lists.get(i).isSelected= true;
                }else{
                    lists.get(i).isSelected = false;
                }
            }
        }
    }

    private void initActionBar() {
        mActionBar = (LinearLayout) findViewById(R.id.switch_city_action_bar);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        mImageViewLeftBack = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeftBack.setImageResource(R.mipmap.switch_city_cancel);
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(
                this);
        TextView title = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_city);
        // getLanguage true shows the Chinese name; false shows the English name.
        String name = PreferencesUtils.getLanguage() ? PreferencesUtils.getCurrentCityInfo().NameZH : PreferencesUtils.getCurrentCityInfo().NameEN;
        title.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left:
                // Callers get RESULT_OK whenever the screen is closed through this button, whether
                // or not a city changed.
                setResult(Activity.RESULT_OK);
                this.overridePendingTransition(0,R.anim.activity_bottom_out);
                finish();
                break;
            default:
                // Only the left action bar area is registered with this listener, so any other id
                // throws.
                throw new ApplicationException("UnKnown View id: " + v.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer rows report a negative id, so a tap on the coming-soon footer is ignored.
        if (id < 0) {
            return;
        }
        // If several entries are flagged, the last one wins. There is no header view, so position
        // lines up with these data indexes.
        List<CityInfo> viewList = mSwitchCityAdapter.getData();
        int selectedItem = -1;
        for (int i =0; i<viewList.size(); i++) {
            CityInfo tmp = viewList.get(i);
            if(tmp.isSelected){
                selectedItem = i;
            }
        }

        // Tapping the city that is already selected just closes the screen, without a result or
        // the bottom-out animation.
        if (position != selectedItem) {
            if (hasRandomLogin && !PreferencesUtils.isLogin()) {
                // nextInt(100)+1 gives 1..100, so r > 50 holds for 51..100, which is half of the
                // outcomes.
                int r = new Random().nextInt(100) + 1;
                if (r > 50) { //随机50%抽取登录状态
                    // The city stays unchanged for now; the tapped id waits here until the login
                    // result arrives in onActivityResult.
                    mSelectedposition =id;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    // Value -1 marks that the prompt was opened; the callbacks act only on value
                    // 1.
                    uploadSystemLog("open_location_login", "event", -1);
                    return;
                } else {
                    resetCityInfo(id, viewList);
                }
            } else {
                resetCityInfo(id, viewList);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs 1 for a successful login and 0 otherwise, and only a logged 1 can apply the pending
        // city.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if(resultCode == Activity.RESULT_OK) {
                uploadSystemLog("trigger_location_login", "event", 1);
            } else {
                uploadSystemLog("trigger_location_login", "event", 0);
            }
        }
    }

    /**
     * A loading view covers the screen until either callback dismisses it. Both callbacks run the
     * same logic, so the pending city is applied after a successful login even when the log upload
     * fails.
     */
    private void uploadSystemLog(final String action, final String category, final int value) {
        LoadingView.show(mContext);
        SystemLogInvokeItem invokeItem = new SystemLogInvokeItem(action, category, value);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3,
            true, new HttpEngineCallback() {
                @Override
                public void handleSuccess(HttpInvokeItem invokeItem, boolean hasInvoke) {
                    LoadingView.dismiss();
                    if (value == 1) {
                        if (PreferencesUtils.isLogin()) {
                            // The user must still be logged in and a row must be pending for the
                            // switch to happen.
                            if (mSelectedposition >= 0) {
                                List<CityInfo> viewList = mSwitchCityAdapter.getData();
                                resetCityInfo(mSelectedposition, viewList);
                            }
                        }
                    }
                }

                @Override
                public void handleFailure(HttpInvokeItem invokeItem, boolean hasInvoke) {
                    LoadingView.dismiss();
                    if (value == 1) {
                        if (PreferencesUtils.isLogin()) {
                            if (mSelectedposition >= 0) {
                                List<CityInfo> viewList = mSwitchCityAdapter.getData();
                                resetCityInfo(mSelectedposition, viewList);
                            }
                        }
                    }
                }
        });
    }

    /**
     * Clears every flag, then marks the entries that match the NameZH of the entry at index id and
     * stores each match as the current city. id is cast to int and used as a list index, so it
     * must lie within the list.
     */
    private void resetCityInfo(long id, List<CityInfo> viewList) {
        for (CityInfo tmp : viewList){
            tmp.isSelected = false;
        }
        for(CityInfo tmp : viewList){
            if(tmp.NameZH == viewList.get((int)id).NameZH){
                tmp.isSelected=true;
                PreferencesUtils.setCurrentCityInfo(tmp);
            }
        }

        PreferencesUtils.setCityInfoList(viewList);
        mSwitchCityAdapter.setData(viewList);

        // After saving, the app restarts through LoadingActivity with the "relaod" extra set to
        // true. finishAllActivity then closes every registered activity, this one included.
        Intent intent = new Intent(mContext, LoadingActivity.class);
        intent.putExtra("relaod",true);
        startActivity(intent);
        AppManagerUtils.getInstance().finishAllActivity();
    }

}

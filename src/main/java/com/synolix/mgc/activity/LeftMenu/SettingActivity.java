/*
 * Settings screen that switches language and preview mode and opens the feedback, terms, favorites
 * and about screens. It also sends the user to a store page to rate the app and logs the user out.
 * onCreate wires the views in a fixed order, and every tap goes through the single onClick switch.
 * Language and preview changes are saved to PreferencesUtils, and then reload restarts the app
 * from LoadingActivity. Logout clears the stored login, user, preview flag, cookies and
 * per-restaurant eaten and wish flags before reopening IndexActivity.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.common.exception.ApplicationException;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.interfaces.URLAvailableCallBack;
import com.synolix.mgc.invokeItem.LoginOutZanInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.utils.URLAvailable;
import com.umeng.analytics.MobclickAgent;
import com.youzan.androidsdk.YouzanSDK;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import obrevan.mgc.greendao.RestaurantList;

public class SettingActivity extends BaseActivity implements View.OnClickListener, URLAvailableCallBack {

    /**
     * Set to this activity in initViews and used as the Context for intents, toasts, analytics and
     * the database.
     */
    private Context mContext;
    private ImageView           mImageViewLanguage, mImageViewLeftBack, mImageViewPreview;
    private Button              mButtonLogin;

    /**
     * True selects the Chinese images. It is loaded from preferences in initData, flipped by the
     * language switch and saved back in updateSwitchButtonStatus.
     */
    private boolean             mIsChinese;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // The order matters. initData uses the image views found in initViews, and
        // setClickListener uses mButtonLogin and mImageViewLeftBack, which are only assigned in
        // initActionBar, so calling any of these earlier causes a NullPointerException.
        initViews();
        initData();
        initActionBar();
        setClickListener();
    }

    private void initViews() {
        mContext = this;
        mImageViewLanguage = (ImageView) findViewById(R.id.image_view_language);
        mImageViewPreview = (ImageView) findViewById(R.id.image_view_preview);
    }

    private void initData() {
        // Registered with AppManagerUtils so that finishAllActivity on logout or reload can close
        // this screen; onDestroy removes it again.
        AppManagerUtils.getInstance().addActivity(this);

        mIsChinese = PreferencesUtils.getLanguage();
        if (mIsChinese) {
            mImageViewLanguage.setImageResource(R.mipmap.setting_language_cn);
        } else {
            mImageViewLanguage.setImageResource(R.mipmap.setting_language_en);
        }
        // The preview switch of the legacy left menu, for a logged-in user who may preview.
        if (PreferencesUtils.isLogin() && PreferencesUtils.getUser().CanPreview) {
            findViewById(R.id.linear_layout_preview).setVisibility(View.VISIBLE);
            // mIsChinese must already be set at this point, because updatePreviewImage picks the
            // Chinese or English image set from it.
            updatePreviewImage();
        }

    }


    private void initActionBar() {
        final LinearLayout actionBar = (LinearLayout) findViewById(R.id.setting_action_bar);
        actionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        mImageViewLeftBack = (ImageView) actionBar.findViewById(R.id.action_bar_image_view_left);
        mImageViewLeftBack.setImageResource(R.mipmap.discover_list_back);
        mImageViewLeftBack.setVisibility(View.VISIBLE);
        // Both the back arrow and its enclosing layout get listeners, and each ends in finish() in
        // onClick.
        actionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        TextView text = (TextView) actionBar.findViewById(R.id.action_bar_text_view_tittle);
        text.setText(R.string.setting_tittle);
        text.setVisibility(View.VISIBLE);

        mButtonLogin = (Button)findViewById(R.id.button_log_out);
        if (PreferencesUtils.isLogin()) {
            mButtonLogin.setText(R.string.setting_logout);
        } else {
            // Logged-out users see no logout button at all.
            mButtonLogin.setVisibility(View.GONE);
        }
    }

    private void setClickListener() {
        findViewById(R.id.linear_layout_feed_back).setOnClickListener(this);
        findViewById(R.id.linear_layout_terms).setOnClickListener(this);
        findViewById(R.id.linear_layout_rate).setOnClickListener(this);
        findViewById(R.id.linear_layout_note).setOnClickListener(this);
        findViewById(R.id.linear_layout_about).setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        mImageViewLeftBack.setOnClickListener(this);
        mImageViewLanguage.setOnClickListener(this);
        // The preview image gets a listener even when its row stays hidden for users without
        // preview rights.
        mImageViewPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here throws ApplicationException, so a new clickable view needs
        // its own case.
        switch (v.getId()) {
            case R.id.linear_layout_feed_back:
                MobclickAgent.onEvent(mContext, "setting_click_feedback");
                MGCApplication.sensorTrackEvent(null, "Feedback");
                startActivity(new Intent(mContext, FeedBackActivity.class));
                break;
            case R.id.linear_layout_terms:
                MobclickAgent.onEvent(mContext, "setting_click_terms");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Module", "设置");
                    MGCApplication.sensorTrackEvent(jsonObject, "Privacy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(mContext, TermsAndPrivacyActivity.class));
                break;
            case R.id.linear_layout_rate:
                // The existence of that package's data directory is the test for whether the store
                // app is installed. If it exists, the store page opens directly; otherwise the
                // download URL is checked first, and the answer arrives in urlConnectSuccess or
                // urlConnectFailure.
                if(new File("/data/data/" + Tag.QQDownloaderPackageName).exists()) {
                    launchAppDetail();
                } else {
                    URLAvailable.urlIsConnect(Uri.parse(Tag.QQDownloaderDownloadUrl).toString(), SettingActivity.this);
                }
                break;
            case R.id.linear_layout_note:
                // Favorites need a login. Without one, the login screen opens instead and receives
                // the FromTag extra 10007.
                if (PreferencesUtils.isLogin()) {
                    startActivity(new Intent(mContext, FavoriteActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("FromTag", 10007);
                    startActivity(intent);
                }
                break;

            case R.id.linear_layout_about:
                MobclickAgent.onEvent(mContext, "homepage_leftmenu_about");
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.button_log_out:
                MobclickAgent.onEvent(mContext, "setting_click_logout");
                MGCApplication.sensorTrackEvent(null, "Logout");
                // In preview mode logout is refused with a toast, and nothing is cleared.
                if (PreferencesUtils.getPreview()) {
                    Toast.makeText(mContext, R.string.setting_preview_mode_log_out, Toast.LENGTH_SHORT).show();
                } else {
                    LoginOutZanInvokeItem loginOutInvokeItem = new LoginOutZanInvokeItem();
                    // The server call runs asynchronously with empty callbacks. The local logout
                    // below therefore goes ahead at once and runs the same way whether the request
                    // succeeds or fails.
                    MGCApplication.getGlobalEngine().invokeAsync(loginOutInvokeItem, 3, true,
                            new HttpEngineCallback() {
                                @Override
                                public void handleSuccess(HttpInvokeItem item, boolean isReload) {
                                }

                                @Override
                                public void handleFailure(HttpInvokeItem item, boolean isReload) {
                                }
                            });
                    PreferencesUtils.setLogin(false);
                    PreferencesUtils.setUser(null);
                    PreferencesUtils.setPreview(false);

                    // Runs after the login flags are cleared and before the activities are
                    // finished, so the stored restaurants no longer carry this user's eaten and
                    // wish marks.
                    clearFavoriteStatus();

                    // All tracked activities, this one included, are closed before IndexActivity
                    // is started as the new entry screen.
                    AppManagerUtils.getInstance().finishAllActivity();
                    YouzanSDK.userLogout(this);
                    startActivity(new Intent(mContext, IndexActivity.class));

                    try {
                        // A failure while removing cookies is printed and ignored, since the rest
                        // of the logout has already taken effect.
                        CookieManager.getInstance().removeAllCookie();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_view_language:
                // The flag flips first, so updateSwitchButtonStatus shows and saves the new
                // language before reload restarts the app.
                mIsChinese = !mIsChinese;
                updateSwitchButtonStatus();
                reload();
                break;
            case R.id.image_view_preview:
                // The preview flag is toggled directly in preferences, and updatePreviewImage
                // reads it back to choose the image.
                PreferencesUtils.setPreview(!PreferencesUtils.getPreview());
                updatePreviewImage();
                reload();
                break;
            case R.id.action_bar_image_view_left:
                this.finish();
                break;
            case R.id.action_bar_relative_layout_left:
                this.finish();
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    /**
     * Restart the app from the loading screen so the new language or preview mode takes effect
     */
    private void reload() {
        // The restart runs 100 ms later on the calling thread's looper instead of inside the click
        // handler. It closes every tracked activity and opens LoadingActivity with the boolean
        // extra "relaod" set to true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManagerUtils.getInstance().finishAllActivity();
                Intent intent = new Intent(mContext, LoadingActivity.class);
                intent.putExtra("relaod", true);
                startActivity(intent);
            }
        }, 100);
    }

    /**
     * The legacy left menu's images, which show what a tap does: kai / on turns the preview on,
     * guan / off turns it off.
     */
    private void updatePreviewImage() {
        if (mIsChinese) {
            mImageViewPreview.setImageResource(PreferencesUtils.getPreview() ? R.mipmap.left_menu_guan : R.mipmap.left_menu_kai);
        } else {
            mImageViewPreview.setImageResource(PreferencesUtils.getPreview() ? R.mipmap.left_menu_off : R.mipmap.left_menu_on);
        }
    }

    /**
     * Shows the image for the current mIsChinese and saves that choice; the callers follow it with
     * reload so that the app restarts.
     */
    private void updateSwitchButtonStatus() {
        if (mIsChinese) {
            mImageViewLanguage.setImageResource(R.mipmap.setting_language_cn);
        } else {
            mImageViewLanguage.setImageResource(R.mipmap.setting_language_en);
        }
        PreferencesUtils.setLanguage(mIsChinese);
    }

    /**
     * Loads every restaurant from the main table and clears its eaten and wish flags in memory. It
     * then empties both the main and the filtered tables and writes that one list to each.
     * Example: with 50 rows in the main table and 10 in the filtered one, both end with the same
     * 50 rows, all with false flags.
     */
    private void clearFavoriteStatus() {
        // The returned instance is not used; this call comes before the static DbService calls
        // below.
        DbService.getInstance(mContext);
        List<RestaurantList> list = DbService.loadAllRestaurant();
        for (RestaurantList restaurant : list) {
            restaurant.setEaten(false);
            restaurant.setWish(false);
        }

        DbService.deleteAllRestaurant();
        DbService.deleteAllFilteredRestaurant();

        DbService.saveRestaurants(list);
        DbService.saveFilteredRestaurants(list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the analytics session and the page named SettingActivity start
        // and end together.
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd("SettingActivity");


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("SettingActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops this activity from AppManagerUtils so that a later finishAllActivity does not
        // reach it.
        AppManagerUtils.getInstance().remove(this);
    }

    /**
     * Called by URLAvailable.urlIsConnect when the download URL is reachable, and opens it with
     * whatever app handles ACTION_VIEW.
     */
    @Override
    public void urlConnectSuccess(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void urlConnectFailure(String url) {
        // Shown when the download URL cannot be reached, leaving the user on this screen.
        Toast.makeText(mContext, R.string.jump_rate_failure, Toast.LENGTH_SHORT).show();
    }

    public void launchAppDetail() {
        try {
            Uri uri = Uri.parse("market://details?id="+ getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(Tag.QQDownloaderPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the about screen: a version label, a server-configured about image sized to the screen,
 * the stored about text, and an update row. The row appears only when the configured version is
 * newer and update reminders are on. Clicking it opens this app's store page through the app-store
 * package when that package's data directory exists; otherwise it hands the store download URL to
 * URLAvailable, whose success and failure callbacks land back here. Analytics page tracking runs
 * on resume and pause, and the activity stays registered with AppManagerUtils while alive.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.app.Activity;
import android.common.UrlUtility;
import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.interfaces.URLAvailableCallBack;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.CommonUtil;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.synolix.mgc.utils.Tag;
import com.synolix.mgc.utils.URLAvailable;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AboutActivity extends BaseActivity implements View.OnClickListener,URLAvailableCallBack
{
    /**
     * Set to this in initView before setImageView runs, because the image sizing casts it to
     * Activity and converts dips with it.
     */
    private Context mContext;
    private LinearLayout mActionBar;
    private TextView mTextViewAboutContent;
    /**
     * Update row: it is hidden unless checkUpdate finds a newer version, and only then does it get
     * a click listener.
     */
    private LinearLayout mLinearLayoutUpdate;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initView();
        intiData();
    }

    private void initView()
    {
        AppManagerUtils.getInstance().addActivity(this);
        mContext=this;
        mActionBar = (LinearLayout)findViewById(R.id.about_action_bar);
        mTextViewAboutContent=(TextView)findViewById(R.id.text_view_about_content);
        mLinearLayoutUpdate=(LinearLayout)findViewById(R.id.linear_layout_update);
        setImageView();
        TextView mTextViewVersion=(TextView)findViewById(R.id.text_view_version);
        mTextViewVersion.setText(getString(R.string.about_version_name)+MGCApplication.getVersion());
        initActionBar();

        //检查更新
        checkUpdate();
    }

    /**
     * Compares versions part by part, reading each dot-separated part as an integer; missing parts
     * count as 0. For example, "1.2.10" is older than "1.3". Any part that is not a digit makes
     * Integer.parseInt throw.
     */
    private void checkUpdate()
    {
        SystemConfig systemConfig= PreferencesUtils.getSystemConfig();
        String newVerionCode=systemConfig.VersionCode;
        String oldVersionCode= MGCApplication.getVersion();
        String[] newVersion0=newVerionCode.split("\\.");
        String[] oldVersion0=oldVersionCode.split("\\.");

        int newver=0;
        int oldver=0;
        // The loop stops at the first position where the parts differ, leaving that pair in newver
        // and oldver. If every part matches, both hold the last pair, they are equal, and the row
        // stays hidden.
        for(int i=0;i<Math.max(newVersion0.length,oldVersion0.length)&&newver==oldver;i++){
            newver=i<newVersion0.length?Integer.parseInt(newVersion0[i]):0;
            oldver=i<oldVersion0.length?Integer.parseInt(oldVersion0[i]):0;
        }
        // A newer version alone is not enough: IsRemindUpdate must also be true, otherwise the row
        // is gone.
        if(newver>oldver&&systemConfig.IsRemindUpdate){
            mLinearLayoutUpdate.setVisibility(View.VISIBLE);
            mLinearLayoutUpdate.setOnClickListener(this);
        }else{
            mLinearLayoutUpdate.setVisibility(View.GONE);
        }


    }


    private void setImageView(){
      ImageView mImageViewAboutContent=(ImageView)findViewById(R.id.image_view_about_content);
      String[] imageSize=StringUtils.getPictureSize(PreferencesUtils.getAboutImageUrl());
      // Without a parsed size the view keeps its XML layout parameters, and only the image load
      // below runs.
      if(imageSize!=null&&imageSize.length>0){
          // Height keeps the aspect ratio imageSize[1] over imageSize[0] across the display width
          // minus 80 dp, multiplying before dividing to limit integer truncation. For example, a
          // 1080 px display where 80 dp is 240 px gives 840, and a size pair of 800 and 600 gives
          // 840 * 600 / 800 = 630 px.
          LinearLayout.LayoutParams l_d=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()-CommonUtil.dip2px(mContext, 80))
                    *Integer.valueOf(imageSize[1])/Integer.valueOf(imageSize[0])
                    );
          // Margins are 13 dp at the sides, 24 dp above and 19 dp below.
          l_d.setMargins(CommonUtil.dip2px(mContext,13), CommonUtil.dip2px(mContext, 24), CommonUtil.dip2px(mContext, 13), CommonUtil.dip2px(mContext, 19));
          mImageViewAboutContent.setLayoutParams(l_d);
      }
        String uri= UrlUtility.combine(PreferencesUtils.getSystemConfig().BaseUrlImage, PreferencesUtils.getAboutImageUrl());
        MGCApplication.getImageLoader().displayImage(uri, mImageViewAboutContent, MGCApplication.getImageLoaderOptions());
    }

    /**
     * [获取应用程序版本名称信息]
     * @return 当前应用的版本名称
     */
    public String getVersion()
    {
        // Builds the localized version label followed by the package's versionName. Any lookup
        // failure is rethrown as the unchecked ApplicationException instead of returning a value.
        try
        {
            PackageManager manager=getPackageManager();
            PackageInfo info=manager.getPackageInfo(getPackageName(), 0);
            String version=info.versionName;
            return getString(R.string.about_version_name)+version;
        } catch (Exception e)
        {
           throw new ApplicationException("can't find version name:"+e);
        }
    }

    private void initActionBar()
    {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));

        ImageView imageView=(ImageView)mActionBar.findViewById(R.id.action_bar_image_view_left);
        imageView.setImageResource(R.mipmap.discover_list_back);
        imageView.setVisibility(View.VISIBLE);
        RelativeLayout left=(RelativeLayout)mActionBar.findViewById(R.id.action_bar_relative_layout_left);
        left.setOnClickListener(this);

        TextView tittle=(TextView)mActionBar.findViewById(R.id.action_bar_text_view_tittle);

        String about=getResources().getString(R.string.left_menu_about)+" "+getResources().getString(R.string.about_title_us);
        // When getLanguage() is true every space is stripped, so the two strings are joined with
        // no separator.
        tittle.setText(PreferencesUtils.getLanguage()?(about.replace(" ","")):about);
        tittle.setVisibility(View.VISIBLE);
    }

    private void intiData()
    {
        mTextViewAboutContent.setText(PreferencesUtils.getAbout());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.action_bar_relative_layout_left:
                finish();
                break;
            case R.id.linear_layout_update:
                //判断是否安装应用宝
                File file=new File("/data/data/"+Tag.QQDownloaderPackageName);
                // The app-store package counts as installed when its directory under /data/data
                // exists; then the store page opens directly. Otherwise the download URL goes to
                // URLAvailable with this activity as the callback.
                if(file.exists()){
                    this.launchAppDetail();
                }else{
                    URLAvailable.urlIsConnect(Uri.parse(Tag.QQDownloaderDownloadUrl).toString(), this);
                }

                break;

            default:
                // Only the back area and the update row use this listener, so any other id is
                // treated as a programming error and crashes.
                throw new ApplicationException("UnKnow View Id:"+v.getId());
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(mContext);
        // This page name must match the one passed to onPageStart in onResume so the two calls
        // pair up.
        MobclickAgent.onPageEnd("AboutActivity");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("AboutActivity");
    }
    public void launchAppDetail() {
        try {
            // Builds a market details URI for this app's own package, pinned to the app-store
            // package so no other store handles it. If no activity can handle it, the exception is
            // printed and swallowed.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(Tag.QQDownloaderPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void urlConnectSuccess(String url) {
        // Reached when URLAvailable reports the URL as reachable; the URL then opens in whatever
        // app handles ACTION_VIEW for it.
        Intent i= new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void urlConnectFailure(String url) {
        Toast.makeText(mContext, R.string.jump_rate_failure, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}

/*
 * Full-screen view of the terms and privacy text. initViews registers the activity with
 * AppManagerUtils and fills the content view with the text stored in PreferencesUtils.
 * initActionBar then adds the title and a back control that finishes the screen. onResume and
 * onPause bracket the page for analytics, and onDestroy unregisters it.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class TermsAndPrivacyActivity extends BaseActivity {

    private LinearLayout mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy);

        // initActionBar uses mActionBar, which initViews assigns, so initViews must run first.
        initViews();
        initActionBar();
    }

    private void initViews() {
        AppManagerUtils.getInstance().addActivity(this);
        mActionBar = (LinearLayout) findViewById(R.id.privacy_action_bar);
        // Only the stored copy of the text is shown; this screen does not fetch or refresh it.
        String str = PreferencesUtils.getPrivacy();
        TextView textView = (TextView) findViewById(R.id.text_view_terms_content);
        textView.setText(str);
    }

    private void initActionBar() {
        mActionBar.setBackgroundColor(getResources().getColor(R.color.filter_tittle_bg));
        ImageView back = (ImageView) mActionBar.findViewById(R.id.action_bar_image_view_left);
        back.setImageResource(R.mipmap.discover_list_back);
        back.setVisibility(View.VISIBLE);
        // The listener sits on the arrow's enclosing layout, not on the arrow image itself.
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsAndPrivacyActivity.this.finish();
            }
        });
        TextView textView = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        textView.setText(getString(R.string.left_menu_terms_privacy));
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("TermsAndPrivacyActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("TermsAndPrivacyActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from AppManagerUtils, matching the addActivity call in initViews.
        AppManagerUtils.getInstance().remove(this);
    }
}

/*
 * Modal prompt that shows the stored privacy terms and returns the user's choice to the activity
 * that started it. The screen slides in from the bottom. The refuse and agree buttons both set
 * RESULT_OK with an integer RESULT extra and then leave through onBackPressed, which finishes with
 * a slide-out animation. The caller must read the extra, not the result code, to tell the two
 * answers apart.
 */
package com.synolix.mgc.activity.LeftMenu;

import android.common.exception.ApplicationException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class TermsAndPrivacyPopUpActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextViewContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy_pop_up);

        initViews();
    }

    private void initViews() {
        AppManagerUtils.getInstance().addActivity(this);

        // Slides this screen in from the bottom, with no exit animation for the activity
        // underneath.
        overridePendingTransition(R.anim.activity_bottom_in, 0);

        findViewById(R.id.button_terms_refuse).setOnClickListener(this);
        findViewById(R.id.button_terms_agree).setOnClickListener(this);
        mTextViewContent = (TextView) findViewById(R.id.text_view_terms_content);
        findViewById(R.id.linear_layout_terms_root).setOnClickListener(this);

        setView();
    }

    private void setView() {
        String strContent = PreferencesUtils.getPrivacy();
        mTextViewContent.setText(strContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the root layout are handled here and ignored, so they do not reach the
            // default branch, which throws.
            case R.id.linear_layout_terms_root:
                break;
            case R.id.button_terms_refuse:
                MobclickAgent.onEvent(this, "login_terms_agree");
                Intent cancelIntent = new Intent();
                // 10009 marks refusal; the agree branch below sends 10010.
                cancelIntent.putExtra("RESULT", 10009);
                setResult(RESULT_OK, cancelIntent);
                onBackPressed();
                break;
            case R.id.button_terms_agree:
                MobclickAgent.onEvent(this, "login_terms_refuse");
                Intent intent = new Intent();
                intent.putExtra("RESULT", 10010);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            default:
                throw new ApplicationException("UnKnow Click View's Id:" + v.getId());
        }
    }

    @Override
    public void onBackPressed() {
        // Calling finish before overridePendingTransition produces the slide-down exit. The back
        // key also comes here without a result being set, so in that case the caller gets
        // RESULT_CANCELED.
        finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics records this screen under the page name TermsActivity, not under the class
        // name.
        MobclickAgent.onPageEnd("TermsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TermsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppManagerUtils.getInstance().remove(this);
    }
}

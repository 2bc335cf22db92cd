/*
 * Text-entry screen for a diary note. An optional "content" extra pre-fills the field. Confirming
 * with non-empty text returns RESULT_OK with "content" and "hasContentPreview". Cancelling closes
 * the screen with no result set. Both action-bar buttons first ask the soft keyboard to hide and
 * then run their action 200 ms later on the main thread.
 */
package com.synolix.mgc.activity.Diary;

import android.common.exception.ApplicationException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.utils.AppManagerUtils;

public class DiaryAddTextActivity extends BaseActivity implements View.OnClickListener {

    // Action Bar
    private LinearLayout mActionBar;

    private EditText mEditText;
    private String mCurrentContent;
    /**
     * True whenever the caller passed a "content" extra, even an empty one; it is echoed back
     * unchanged so the caller can tell editing of existing text from new text.
     */
    private boolean mHasContentPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_add_text);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initData();
        initView();
        intiActionBar();
        setClickListener();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);

        Intent intent = getIntent();
        if (intent.hasExtra("content")) {
            mCurrentContent = intent.getStringExtra("content");
            mHasContentPreview = true;
        }
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_text_add_content);
        mActionBar = (LinearLayout) findViewById(R.id.add_text_action_bar);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.white));
        // A null or empty value leaves the field at its layout default.
        if (!TextUtils.isEmpty(mCurrentContent)) {
            mEditText.setText(mCurrentContent);
        }
    }

    private void intiActionBar() {
        TextView leftTv = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_left);
        TextView centerTv = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_tittle);
        TextView rightTv = (TextView) mActionBar.findViewById(R.id.action_bar_text_view_right);

        leftTv.setText(R.string.new_note_add_text_left_cancel);
        leftTv.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        leftTv.setVisibility(View.VISIBLE);

        centerTv.setText(R.string.new_note_add_text_title);
        centerTv.setTextColor(getResources().getColor(R.color.black));
        centerTv.setVisibility(View.VISIBLE);

        rightTv.setText(R.string.new_note_add_text_right_text);
        rightTv.setTextColor(getResources().getColor(R.color.filter_tittle_bg));
        rightTv.setVisibility(View.VISIBLE);
    }

    /**
     * Only the two action-bar containers are wired, and they are the only ids onClick accepts.
     */
    private void setClickListener() {
        mActionBar.findViewById(R.id.action_bar_relative_layout_left).setOnClickListener(this);
        mActionBar.findViewById(R.id.action_bar_relative_layout_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_relative_layout_left:
                // The keyboard hide request is sent first and finish() is deferred by 200 ms
                // through a Handler on the main looper.
                hintSoftInputFromWindow(mEditText);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
                break;
            case R.id.action_bar_relative_layout_right:
                // The same deferral applies to confirming: the text is read and the result is
                // built 200 ms after the hide request.
                hintSoftInputFromWindow(mEditText);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickRightButton();
                    }
                }, 200);
                break;
            default:
                throw new ApplicationException("UnKnow View Id:" + v.getId());
        }
    }

    private void clickRightButton() {
        final String newEditText = mEditText.getText().toString();
        // Empty input shows a toast and keeps the screen open, so an empty note is never returned.
        if (TextUtils.isEmpty(newEditText)) {
            Toast.makeText(this, R.string.new_note_add_text_submit_alert, Toast.LENGTH_SHORT).show();
        } else {
            // The confirmed text becomes mCurrentContent before it is packed into the result.
            mCurrentContent = newEditText;
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(mCurrentContent)) {
                intent.putExtra("content", mCurrentContent);
            } else {
                intent.putExtra("content", "");
            }
            // Lets the caller tell whether it opened this screen with existing content.
            intent.putExtra("hasContentPreview", mHasContentPreview);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void hintSoftInputFromWindow(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method manager reports inactive; otherwise the keyboard
        // is hidden using the view's application window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}

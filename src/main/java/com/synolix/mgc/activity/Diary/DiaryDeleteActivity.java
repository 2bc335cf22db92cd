/*
 * Confirmation dialog screen that serves three prompts chosen by intent extras: a new-diary
 * success message, a delete reminder, and a switch-city prompt. Both buttons finish with
 * RESULT_OK, and the "clickSure" extra tells the caller which one was pressed. The diaryId and
 * restaurantId extras passed in are echoed back unchanged so the caller can act on the right
 * record. Taps on the background are swallowed.
 */
package com.synolix.mgc.activity.Diary;

import android.common.exception.ApplicationException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.BaseActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;

public class DiaryDeleteActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mDeleteBtn, mCancelBtn;

    private String mDiaryId, mRestaurantId;
    /**
     * The three mode flags default to false when their extras are absent; mClickSure records the
     * button pressed and is sent back as "clickSure".
     */
    private boolean mFromNewDiary, mDeleteRemind, mClickSure,mIsSwitchCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_delete);
        initData();
        initView();
        setListener();
        setViewData();
    }

    private void initData() {
        AppManagerUtils.getInstance().addActivity(this);
        // Ids default to empty strings, so when the extras are missing the result carries ""
        // rather than leaving the keys out.
        mDiaryId = "";
        mRestaurantId = "";

        Intent intent = getIntent();
        if (intent.hasExtra("fromNewDiary")) {
            mFromNewDiary = intent.getBooleanExtra("fromNewDiary", false);
        }
        if (intent.hasExtra("diaryId")) {
            mDiaryId = intent.getStringExtra("diaryId");
        }
        if (intent.hasExtra("restaurantId")) {
            mRestaurantId = intent.getStringExtra("restaurantId");
        }
        if (intent.hasExtra("deleteRemind")) {
            mDeleteRemind = intent.getBooleanExtra("deleteRemind", false);
        }
        // The extra key for this flag is the literal string "mIsSwitchCity", including the
        // field-style prefix.
        if (intent.hasExtra("mIsSwitchCity")) {
            mIsSwitchCity = intent.getBooleanExtra("mIsSwitchCity", false);
        }
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.text_view_title);
        mContentTv = (TextView) findViewById(R.id.text_view_content);
        mDeleteBtn = (Button) findViewById(R.id.button_diary_delete);
        mCancelBtn = (Button) findViewById(R.id.button_diary_cancel);
    }

    private void setListener() {
        mCancelBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.relative_layout_diary_delete_parent).setOnClickListener(this);
    }

    private void setViewData() {
        // Precedence runs fromNewDiary, then deleteRemind, then switch city; if no flag is set,
        // the layout's own texts stay.
        if (mFromNewDiary) {
            mTitleTv.setText(R.string.note_new_success_title);
            mContentTv.setText(R.string.note_new_success_content);
            mDeleteBtn.setText(R.string.note_new_success_scan);
            mCancelBtn.setText(R.string.note_new_success_cancel);
        } else if (mDeleteRemind){
            mTitleTv.setText(R.string.delete_remind_dialog_title);
            mContentTv.setText(R.string.delete_remind_dialog_content);
            mDeleteBtn.setText(R.string.note_delete_delete);
            mCancelBtn.setText(R.string.note_new_success_cancel);

        }else if (mIsSwitchCity){
            mTitleTv.setText(R.string.switch_city_remind_title);
            // getLanguage() true selects the Chinese name, false the English one; the stored
            // current city is the fallback when no listed city matches.
            String cityName = PreferencesUtils.getLanguage() ?
                    PreferencesUtils.getCurrentCityInfo().NameZH :
                    PreferencesUtils.getCurrentCityInfo().NameEN;
            // Any listed city whose Chinese name appears inside the located city name overrides
            // the fallback; if several match, the last one in the list wins.
            for (CityInfo cityInfo : PreferencesUtils.getCityInfoList()) {
                if (MGCApplication.getLocationCityName().contains(cityInfo.NameZH)) {
                    cityName = PreferencesUtils.getLanguage() ? cityInfo.NameZH : cityInfo.NameEN;
                }
            }
            mContentTv.setText(getString(R.string.switch_city_remind_content, cityName));
            mDeleteBtn.setText(R.string.ok);
            mCancelBtn.setText(R.string.note_new_success_cancel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The positive button is labelled by mode (view, delete or OK) but always reports
            // clickSure true.
            case R.id.button_diary_delete:
                mClickSure = true;
                setClickResult();
                break;
            case R.id.button_diary_cancel:
                mClickSure = false;
                setClickResult();
                break;
            case R.id.relative_layout_diary_delete_parent:
                // Clicks on the background are consumed without action
                break;
            default:
                throw new ApplicationException("UnKnow clicked view id:" + v.getId());
        }
    }

    /**
     * Cancel also returns RESULT_OK, so callers must check "clickSure" rather than the result
     * code.
     */
    private void setClickResult() {
        Intent data = new Intent();
        data.putExtra("clickSure", mClickSure);
        data.putExtra("diaryId", mDiaryId);
        data.putExtra("restaurantId", mRestaurantId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(DiaryDeleteActivity.this);
    }
}

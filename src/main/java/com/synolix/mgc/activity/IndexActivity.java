/*
 * Tab host: the RadioGroup drives switchTab, which creates each tab's fragment on first use, keeps
 * it in mFragments, and swaps visibility in one transaction, tracking the visible tab in
 * mCurrentFragment and mCurrentIndex. The me tab is gated by PreferencesUtils.isLogin. After a
 * successful login, onActivityResult checks the me button, which runs through the same listener.
 */
package com.synolix.mgc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.fragment.BandListFragment;
import com.synolix.mgc.fragment.BestSelectFragment;
import com.synolix.mgc.fragment.MyFragment;
import com.synolix.mgc.fragment.SavourFragment;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;

/**
 * The home after the splash: hosts the four tabs (restaurants, best select, shop, me) in one
 * container and switches them by hide/show, so each tab keeps its state. Results of activities
 * that a tab starts reach that tab through super.onActivityResult. The "me" tab needs a user: logged
 * out, a tap on it opens the login (FromTag 10007, as the other login gates) and the tab that was
 * showing stays; the "me" tab shows once the login succeeds.
 */
public class IndexActivity extends BaseAppCompatActivity {

    /**
     * The order of these ids is the tab index used by mFragments and createTab; the me tab must
     * stay last because the login gate tests index length - 1.
     */
    private static final int[] TAB_IDS = {R.id.tab_band_list, R.id.tab_best_select, R.id.tab_savour, R.id.tab_my};

    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    private Fragment mCurrentFragment;
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the support library from restoring old
        // fragments, so the fragment manager starts empty, like mFragments.
        super.onCreate(null);
        AppManagerUtils.getInstance().addActivity(this);
        setContentView(R.layout.activity_index);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.radio_group_index_tab);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        switchTab(i);
                    }
                }
            }
        });
        // Checking the first tab fires the listener, which adds BandListFragment; mCurrentIndex is
        // already 0, so the login gate can go back to this tab.
        tabs.check(R.id.tab_band_list);
    }

    private void switchTab(int index) {
        // Trace when logged out: a tap on me gives index 3, login starts with request 10007, and
        // the previous button is checked again; the listener calls switchTab with the old index,
        // which finds mCurrentFragment and returns.
        if (index == TAB_IDS.length - 1 && !PreferencesUtils.isLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class).putExtra("FromTag", 10007), 10007);
            // Checked on the button, not the group: the group would report the "me" tab again.
            ((RadioButton) findViewById(TAB_IDS[mCurrentIndex])).setChecked(true);
            return;
        }
        if (mFragments[index] == null) {
            mFragments[index] = createTab(index);
        }
        Fragment target = mFragments[index];
        // Without this, a repeated check would hide and then show the same fragment in one
        // transaction.
        if (target == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.frame_layout_index_content, target);
        }
        // Allowing state loss lets the switch run from onActivityResult before the activity
        // resumes; onCreate(null) never restores that state anyway.
        transaction.commitAllowingStateLoss();
        mCurrentFragment = target;
        mCurrentIndex = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new BandListFragment();
            case 1:
                return new BestSelectFragment();
            case 2:
                return new SavourFragment();
            default:
                return new MyFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login moves to the me tab; a cancelled login leaves the tab that was
        // showing.
        if (requestCode == 10007 && resultCode == RESULT_OK) {
            ((RadioButton) findViewById(R.id.tab_my)).setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}

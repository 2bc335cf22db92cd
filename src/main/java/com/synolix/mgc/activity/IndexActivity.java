package com.synolix.mgc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.synolix.mgc.R;
import com.synolix.mgc.fragment.BandListFragment;
import com.synolix.mgc.fragment.BestSelectFragment;
import com.synolix.mgc.fragment.MyFragment;
import com.synolix.mgc.fragment.SavourFragment;
import com.synolix.mgc.utils.AppManagerUtils;

/**
 * The home after the splash: hosts the four tabs (restaurants, best select, shop, me) in one
 * container and switches them by hide/show, so each tab keeps its state. Results of activities
 * that a tab starts reach that tab through super.onActivityResult.
 */
public class IndexActivity extends BaseAppCompatActivity {

    private static final int[] TAB_IDS = {R.id.tab_band_list, R.id.tab_best_select, R.id.tab_savour, R.id.tab_my};

    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        tabs.check(R.id.tab_band_list);
    }

    private void switchTab(int index) {
        if (mFragments[index] == null) {
            mFragments[index] = createTab(index);
        }
        Fragment target = mFragments[index];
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
        transaction.commitAllowingStateLoss();
        mCurrentFragment = target;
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
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}

/*
 * AppCompat base activity that routes its base context through AppLanguageUtils before attaching
 * it, like BaseActivity.
 */
package com.synolix.mgc.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.synolix.mgc.utils.AppLanguageUtils;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }
}

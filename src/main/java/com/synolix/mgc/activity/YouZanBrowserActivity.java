/*
 * Thin activity that wraps SavourFragment around the link from the intent and places it straight
 * into the content root, with no layout of its own.
 */
package com.synolix.mgc.activity;

import android.os.Bundle;

import com.synolix.mgc.fragment.SavourFragment;
import com.synolix.mgc.utils.AppManagerUtils;

/**
 * A shop page on "link": hosts the shop tab's SavourFragment on that link, so the page gets the
 * same shop sign-in (cookie sync, or the login screen for result and a reload).
 */
public class YouZanBrowserActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With null saved state, a recreated activity gets no restored fragment, so the add below
        // never duplicates one.
        super.onCreate(null);
        AppManagerUtils.getInstance().addActivity(this);
        SavourFragment fragment = new SavourFragment();
        Bundle arguments = new Bundle();
        arguments.putString("link", getIntent().getStringExtra("link"));
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}

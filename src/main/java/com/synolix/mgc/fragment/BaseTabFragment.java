/*
 * Holds a host Activity and a root View as protected fields for subclasses to fill.
 */
package com.synolix.mgc.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseTabFragment extends Fragment {

    protected Activity mActivity;
    protected View mContentView;

}

/*
 * Static helper that shows one LoadingDialog at a time: each show replaces any dialog still held,
 * and dismiss closes it only while its Activity is not finishing.
 */
package com.synolix.mgc.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.synolix.mgc.R;

public class LoadingView {
    private static ProgressDialog dialog;
    private static LoadingDialog mLoadingDialog;
    private static Activity activity;
    private static void init(Context mContext, String msg) {
        if (mLoadingDialog!=null){
            dismiss();
        }
        try {
            mLoadingDialog=new LoadingDialog(mContext,msg);
            // The context must be an Activity; any other type throws here, the exception is
            // printed and nothing is shown.
            activity = ((Activity) mContext);
            if (activity != null && !activity.isFinishing()) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context mContext, int resId) {
        init(mContext, mContext.getResources().getString(resId));
    }

    public static void show(Context mContext) {
        String content = mContext.getResources().getString(R.string.loading);
        init(mContext, content);
    }

    public static void dismiss() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                if (activity != null && !activity.isFinishing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reference is dropped once the dialog was showing, even if the Activity was
            // finishing and dismiss was skipped.
            mLoadingDialog = null;
        }
    }
}

/*
 * Stand-in for RxPermissions2 0.9.x (com.tbruyelle.rxpermissions2), which no registry serves: it
 * answers from Android's own permission check of the activity (ContextCompat.checkSelfPermission)
 * with one Boolean, true when every requested permission is granted. It shows no permission
 * dialog.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no permissions the loop is skipped and true is emitted, while the library
                // rejects an empty request with IllegalArgumentException.
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}

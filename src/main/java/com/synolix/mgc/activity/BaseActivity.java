/*
 * Base activity that passes every context it is given through AppLanguageUtils before attaching
 * it, so subclasses share that context.
 */
package com.synolix.mgc.activity;

import android.app.Activity;
import android.content.Context;

import com.synolix.mgc.utils.AppLanguageUtils;

/*
    基类Activity
*/
public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }
}

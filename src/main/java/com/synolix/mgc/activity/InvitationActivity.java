/*
 * Entry screen that compares the typed code with the invitation code in the stored system config,
 * opening IndexActivity only on a match and then finishing itself so Back does not return here.
 */
package com.synolix.mgc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.mgc.R;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.PreferencesUtils;

/**
 * The gate of invitation mode: the home opens only for the invitation code of the system config.
 */
public class InvitationActivity extends BaseActivity {

    private EditText mEditTextCode;
    private TextView mTextViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManagerUtils.getInstance().addActivity(this);
        setContentView(R.layout.activity_invitation);
        mEditTextCode = (EditText) findViewById(R.id.edit_text_invitation_code);
        mTextViewError = (TextView) findViewById(R.id.text_view_invitation_error);
        findViewById(R.id.button_invitation_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEditTextCode.getText().toString().trim();
                // Trimming and ignoring case make " abc12 " match ABC12; an empty entry always
                // fails, and a null code in the config never matches because equalsIgnoreCase
                // returns false for null.
                if (code.length() > 0 && code.equalsIgnoreCase(PreferencesUtils.getSystemConfig().InvitationCode)) {
                    startActivity(new Intent(getApplication(), IndexActivity.class));
                    finish();
                } else {
                    // Once shown, the error stays visible; nothing here hides it again.
                    mTextViewError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
    }
}

/*
 * Checks the terms text in two places: the terms page opened from Settings, and the pop-up that
 * the login asks for with request code 10008 after a verified sign-in. The loop runs the same
 * login twice, first tapping refuse and then agree, and each round fetches a fresh SMS code from
 * the backend, so the rounds must run in that order. The shared TERMS string is the text both
 * screens must show.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.LeftMenu.SettingActivity;
import com.synolix.mgc.activity.LeftMenu.TermsAndPrivacyActivity;
import com.synolix.mgc.activity.LeftMenu.TermsAndPrivacyPopUpActivity;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The terms page from Settings, and the terms pop-up of the login: refuse (10009) closes
 * the login unlogged, agree (10010) logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsJobTest {

    private static final String TERMS = "使用条款：本应用提供餐厅信息，仅供参考。";
    /**
     * Kept from startBackend so the test can read the SMS codes the backend issued.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppRunner.backend();
    }

    @Test
    public void termsShowFromSettingsAndTheLoginPopUpRefusesOrAgrees() throws Exception {
        AppRunner.boot();
        Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppRunner.forgetStarted();
        settings.findViewById(R.id.linear_layout_terms).performClick();
        // follow waits up to 5 seconds for the screen the Settings tap started.
        Activity terms = AppRunner.follow(settings, 5000);
        assertTrue(terms instanceof TermsAndPrivacyActivity);
        String texts = AppRunner.visibleTexts(terms.getWindow().getDecorView());
        assertTrue(texts, texts.contains(TERMS));

        int[] answers = {R.id.button_terms_refuse, R.id.button_terms_agree};
        // A one-slot array, so the anonymous Callable can write the code and the next round can
        // read it.
        final String[] code = new String[1];
        for (int answer : answers) {
            final Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                    .putExtra("FromTag", 10007));
            final String mobile = "13900000025";
            ((EditText) login.findViewById(R.id.edit_text_login_input_phone)).setText(mobile);
            login.findViewById(R.id.button_login_verify).performClick();
            // The second round's wait only ends on a code that differs from the first round's, so
            // a stale code from the earlier login is never typed.
            final String previous = code[0];
            AppRunner.waitFor("sms code", 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    code[0] = backend.lastSmsCode(mobile);
                    return code[0] != null && !code[0].equals(previous);
                }
            });
            ((EditText) login.findViewById(R.id.edit_text_login_input_verification_code)).setText(code[0]);
            AppRunner.forgetStarted();
            while (shadowOf(login).getNextStartedActivityForResult() != null) {
                // drop what earlier logins left in Robolectric's shared queue
            }
            login.findViewById(R.id.button_login_sign_in).performClick();
            // After the drain, this is the first request the sign-in made.
            ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
            assertEquals(10008, asked.requestCode);
            Activity popUp = AppRunner.start(asked.intent);
            assertTrue(popUp instanceof TermsAndPrivacyPopUpActivity);
            String popUpTexts = AppRunner.visibleTexts(popUp.getWindow().getDecorView());
            assertTrue(popUpTexts, popUpTexts.contains(TERMS));
            popUp.findViewById(answer).performClick();
            assertTrue(popUp.isFinishing());
            int resultCode = shadowOf(popUp).getResultCode();
            Intent result = shadowOf(popUp).getResultIntent();
            assertEquals(Activity.RESULT_OK, resultCode);
            // Hands the pop-up's result back to the login as Android would on return, which is
            // what lets the login act on the answer.
            shadowOf(login).receiveResult(asked.intent, resultCode, result);
            if (answer == R.id.button_terms_refuse) {
                assertEquals(10009, result.getIntExtra("RESULT", -1));
                assertTrue(login.isFinishing());
                // Refusing must not log this number in; another user may still be logged in from
                // earlier.
                assertTrue(!PreferencesUtils.isLogin() || !mobile.equals(PreferencesUtils.getUser().Mobile));
            } else {
                assertEquals(10010, result.getIntExtra("RESULT", -1));
                // Login finishes on a backend reply, so the test polls for both the stored login
                // and the closing screen for up to 15 seconds.
                AppRunner.waitFor("login", 15000, new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return PreferencesUtils.isLogin() && login.isFinishing();
                    }
                });
                assertEquals(mobile, PreferencesUtils.getUser().Mobile);
            }
        }
    }
}

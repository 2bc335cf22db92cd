/*
 * Drives one logged-in user through every field of the profile editor. Each field is changed in
 * the screen its row opens, and the result is handed back to the info screen by hand. The test
 * then waits for the user kept in PreferencesUtils to match before it moves on. The static request
 * field links edit to save and returnResult, so each editor must be finished before the next row
 * is tapped. At the end a second info screen checks that every change comes back from a fresh
 * load, not from the first screen's state.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.User.EditMobileActivity;
import com.synolix.mgc.activity.User.EditNameEmailActivity;
import com.synolix.mgc.activity.User.SelectGenderActivity;
import com.synolix.mgc.activity.User.UserInfoActivity;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.widget.DatePickerDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * From the "my" tab to the user info screen; name, e-mail, gender, birthday (user.update)
 * and mobile (user.sendsms + user.changemobile), read back by a new screen through user.info.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoJobTest {

    /**
     * Shared by the class; it is read only to fetch the SMS code issued to the new mobile number.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppRunner.backend();
    }

    @Before
    public void forgetEarlierTests() {
        // Runs before each test. The assertions below that gender is unchosen and birthday is
        // empty need a start with no earlier edits.
        AppRunner.forgetEarlierTests();
    }

    @Test
    public void editsNameEmailGenderBirthdayAndMobile() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800001901");
        home.findViewById(R.id.tab_my).performClick();
        // The tab click only queues a fragment transaction. Running it now puts the user info row
        // into the view tree, so the next findViewById finds it.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.linear_layout_user_info).performClick();
        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow and the screen is built through AppRunner.
        final Activity info = AppRunner.start(shadowOf(home).getNextStartedActivity());
        assertEquals(UserInfoActivity.class, info.getClass());
        // The labels fill in only after the user loads, so the test waits on the phone number
        // before it reads the name and gender.
        waitForLabel(info, R.id.text_view_user_phone, "13800001901");
        assertEquals("用户1901", label(info, R.id.text_view_user_name));
        // A fresh user has no gender, so the label shows the choose prompt instead of a value.
        assertEquals(info.getString(R.string.user_info_please_choose_gender), label(info, R.id.text_view_user_gender));

        // Name.
        Activity name = edit(info, R.id.linear_layout_name_module, EditNameEmailActivity.class);
        assertEquals("用户1901", ((EditText) name.findViewById(R.id.edit_text_name)).getText().toString());
        ((EditText) name.findViewById(R.id.edit_text_name)).setText("美食家");
        save(info, name);
        // Saving does not block, so the stored user in preferences is the sign that the update
        // round trip has finished.
        AppRunner.waitFor("name saved", 10000, () -> "美食家".equals(PreferencesUtils.getUser().Name));
        // The user has no birthday yet: the label's 1970-01-01 placeholder is not saved with the name.
        assertEquals("1970-01-01", label(info, R.id.text_view_user_birthday));
        // TextUtils.isEmpty is true for both null and an empty string, so either one means no
        // birthday was stored.
        assertTrue(TextUtils.isEmpty(PreferencesUtils.getUser().Birthday));

        // E-mail: a malformed address is refused on the spot, a good one is saved.
        final Activity email = edit(info, R.id.linear_layout_email_module, EditNameEmailActivity.class);
        ((EditText) email.findViewById(R.id.edit_text_name)).setText("not-an-email");
        // The right action-bar button is save. It is tapped directly rather than through save(),
        // because save() would wait for a finish that must not come.
        email.findViewById(R.id.action_bar_relative_layout_right).performClick();
        assertEquals(email.getString(R.string.user_info_email_format_error), ShadowToast.getTextOfLatestToast());
        // The editor stays open, so the good address is typed into the same screen.
        assertFalse(email.isFinishing());
        ((EditText) email.findViewById(R.id.edit_text_name)).setText("gourmet@example.com");
        save(info, email);
        AppRunner.waitFor("e-mail saved", 10000, () -> "gourmet@example.com".equals(PreferencesUtils.getUser().Email));

        // Gender.
        Activity gender = edit(info, R.id.linear_layout_gender_module, SelectGenderActivity.class);
        // Tapping a gender row ends the selector at once; there is no separate save button.
        gender.findViewById(R.id.relative_layout_women).performClick();
        returnResult(info, gender);
        // Choosing the women row must store gender 2.
        AppRunner.waitFor("gender saved", 10000, () -> PreferencesUtils.getUser().Gender == 2);

        // Birthday, through the date dialog.
        info.findViewById(R.id.linear_layout_birthday_module).performClick();
        // The birthday is edited through a dialog on the info screen itself, so there is no editor
        // result to hand back.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero. Month 4 is May, which is why the label expected below
        // reads 1990-05-08.
        dialog.getDatePickerStart().updateDate(1990, 4, 8);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForLabel(info, R.id.text_view_user_birthday, "1990-05-08");
        AppRunner.waitFor("birthday saved", 10000, () -> "1990-05-08".equals(PreferencesUtils.getUser().Birthday));

        // Mobile: a code to the new number, then user.changemobile.
        final Activity mobile = edit(info, R.id.linear_layout_phone_module, EditMobileActivity.class);
        ((EditText) mobile.findViewById(R.id.edit_text_phone_number)).setText("13900001901");
        mobile.findViewById(R.id.image_view_verify).performClick();
        // Polls until the backend has recorded a code for the new number; the test then types that
        // exact code.
        AppRunner.waitFor("sms code", 10000, () -> backend.lastSmsCode("13900001901") != null);
        ((EditText) mobile.findViewById(R.id.edit_text_verification_code)).setText(backend.lastSmsCode("13900001901"));
        mobile.findViewById(R.id.action_bar_relative_layout_right).performClick();
        // The mobile editor finishing is the sign that the change went through.
        AppRunner.waitFor("mobile changed", 10000, mobile::isFinishing);
        returnResult(info, mobile);
        // The label is read right after the result is delivered, with no wait.
        assertEquals("13900001901", label(info, R.id.text_view_user_phone));

        // Read back: a new user info screen loads the user from the backend.
        Activity again = AppRunner.start(new Intent(home, UserInfoActivity.class));
        waitForLabel(again, R.id.text_view_user_phone, "13900001901");
        assertEquals("美食家", label(again, R.id.text_view_user_name));
        assertEquals("gourmet@example.com", label(again, R.id.text_view_user_email));
        assertEquals(info.getString(R.string.user_info_gender_female), label(again, R.id.text_view_user_gender));
        assertEquals("1990-05-08", label(again, R.id.text_view_user_birthday));
        // The "my" tab took the new name from the update broadcast.
        assertEquals("美食家", label(home, R.id.text_view_user_name_title));
    }

    /** What the info screen started last for result (taken at once: the splash timer keeps logging starts). */
    private static Intent request;

    /** Taps a row of the info screen and brings up the editor it starts for result. */
    private static Activity edit(Activity info, int row, Class<?> editor) throws Exception {
        info.findViewById(row).performClick();
        // The intent is kept so that returnResult can pass the same intent back; receiveResult
        // matches the result against it.
        request = shadowOf(info).getNextStartedActivityForResult().intent;
        // Checks that the row opened the expected editor before the test drives it.
        assertEquals(editor.getName(), request.getComponent().getClassName());
        return AppRunner.start(request);
    }

    /** Taps "save" on a name/e-mail editor and hands its result back. */
    private static void save(Activity info, final Activity editor) throws Exception {
        editor.findViewById(R.id.action_bar_relative_layout_right).performClick();
        // Waits for the editor's own finish. Handing the result back earlier would give the info
        // screen the default result code.
        AppRunner.waitFor("editor closed", 5000, editor::isFinishing);
        returnResult(info, editor);
    }

    /**
     * Robolectric does not route results between activities, so this delivers the editor's code
     * and data to info against the request saved by edit. An editor not opened through edit would
     * be paired with the wrong request.
     */
    private static void returnResult(Activity info, Activity editor) throws Exception {
        shadowOf(info).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void waitForLabel(final Activity screen, final int id, final String text) throws Exception {
        // The expected text also serves as the wait's description, so a timeout names the value
        // that never showed.
        AppRunner.waitFor(text, 10000, () -> text.equals(label(screen, id)));
    }

    private static String label(Activity screen, int id) {
        // The id must be a TextView on that screen; a missing view throws a NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

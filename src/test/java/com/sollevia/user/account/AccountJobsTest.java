package com.sollevia.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.login.LoginHelper;
import com.sollevia.jikelive.main.userinfo.UserInfoActivity;
import com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff;
import com.talvomex.llive.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts, driven from the Mine tab through the real login screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    private static final String PHONE = "13800000001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by the first fromMine call and reused afterwards; backToMain and the pause/resume
     * calls need it, so they must follow a fromMine call.
     */
    private ActivityController<MainActivity> main;

    // ---- helpers ----

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * The title marks which stage the login screen is in.
     */
    private static String title(Activity login) {
        return ((TextView) login.findViewById(R.id.tv_title)).getText().toString();
    }

    private void waitForToast(int id) {
        // The resource string is compared first, so a missing toast (null) just keeps the wait
        // going.
        waitUntil(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the Mine tab and taps the user row, which shows logged out too; returns what it starts. */
    private <T extends Activity> T fromMine(Class<T> expected) {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().mBinding.tabs[MainActivity.TAB_MINE].performClick();
        idle();
        // currentTab confirms the tap really switched to the Mine tab before the user row is used.
        assertEquals(MainActivity.TAB_MINE, MainActivity.currentTab);
        View entry = main.get().findViewById(R.id.user_info_layout);
        assertTrue(entry.isShown());
        entry.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // main is paused only after its started intent is taken, as when the next screen comes to
        // the front.
        main.pause();
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Screen 1: types the number, agrees and taps 下一步; waits for the next screen. */
    private ActivityLogin checkAccount(String phone) {
        ActivityLogin login = fromMine(ActivityLogin.class);
        type(find(login, EditText.class, str(R.string.account_user_input_phone_number)), phone);
        tap(login, CheckBox.class, null);
        tap(login, Button.class, str(R.string.account_next));
        // The title leaves the login-or-register heading once the server's account check answers;
        // it then shows either login or register depending on whether the number is known.
        waitUntil(() -> !title(login).equals(str(R.string.account_user_login_register)));
        return login;
    }

    /** Taps 获取验证码 and returns the code the server sent for that position. */
    private String getCode(Activity a, String phone, int position) {
        tap(a, TextView.class, "tv_get_code");
        waitForToast(R.string.account_user_get_code_has_send);
        // The positions passed in are 1 when registering, 2 when resetting, 6 for code login and 7
        // for writing off.
        return server.lastCode(phone, position);
    }

    private void typePassword(Activity a, String id, String pwd) {
        // Password inputs are matched by their id name, with View as the class.
        type(find(a, View.class, id), pwd);
    }

    private ActivityLogin passwordLogin(String pwd) {
        ActivityLogin login = checkAccount(PHONE);
        typePassword(login, "pi_pwd", pwd);
        // Does not wait for the outcome; each caller waits for the toast or for the screen to
        // close.
        tap(login, Button.class, str(R.string.account_user_login));
        return login;
    }

    /** Waits for the login screen to close and comes back to the main screen. */
    private void backToMain(Activity closing) {
        waitUntil(closing::isFinishing);
        main.resume();
        idle();
    }

    private void assertMineShows(int rid) {
        // The name row masks the number as 138****0001, and the ID row is "ID：" plus the rid with
        // a full-width colon.
        assertEquals("138****0001", ((TextView) main.get().findViewById(R.id.name_text)).getText().toString());
        assertEquals("ID：" + rid, ((TextView) main.get().findViewById(R.id.user_id_text)).getText().toString());
    }

    private int loggedIn() {
        int rid = server.addAccount(PHONE, "secret1");
        backToMain(passwordLogin("secret1"));
        // The rid saved on the device must equal the one the server assigned.
        assertEquals(rid, account().rid);
        return rid;
    }

    // ---- jobs ----

    @Test
    public void passwordLoginShowsUserOnMine() {
        int rid = loggedIn();
        assertTrue(account().isLoggedIn());
        assertEquals(str(R.string.account_login_success), ShadowToast.getTextOfLatestToast());
        assertMineShows(rid);
    }

    @Test
    public void wrongPasswordIsRejected() {
        server.addAccount(PHONE, "secret1");
        ActivityLogin login = passwordLogin("wrong99");
        waitForToast(R.string.account_check_account_pwd);
        // A wrong password leaves the login screen open and nobody logged in.
        assertFalse(login.isFinishing());
        assertFalse(account().isLoggedIn());
    }

    @Test
    public void codeLoginOffersSetPasswordAndBackingOutKeepsLogin() {
        // An account with no password sends the check to the code-login stage.
        int rid = server.addAccount(PHONE, null);
        ActivityLogin login = checkAccount(PHONE);
        assertEquals(str(R.string.account_user_login), title(login));
        find(login, View.class, "vcc_checker");
        type(find(login, EditText.class, "edt_verify_code"), getCode(login, PHONE, 6));
        tap(login, Button.class, str(R.string.account_user_login));
        waitUntil(() -> title(login).equals(str(R.string.account_login_set_password)));
        // Leaving the set-password stage by the back arrow keeps the code login in force.
        tap(login, View.class, "iv_back");
        backToMain(login);
        assertEquals(rid, account().rid);
        assertMineShows(rid);
    }

    @Test
    public void registerLogsInAndSetsPassword() {
        ActivityLogin login = checkAccount(PHONE);
        // An unknown number leads to the register stage.
        assertEquals(str(R.string.account_user_register), title(login));
        type(find(login, EditText.class, "edt_verify_code"), getCode(login, PHONE, 1));
        tap(login, Button.class, str(R.string.account_user_register));
        waitUntil(() -> title(login).equals(str(R.string.account_login_set_password)));
        // Registering already logs in, before any password is set.
        assertEquals(str(R.string.account_login_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(find(login, EditText.class, str(R.string.account_set_password)));
        typePassword(login, "pi_pwd", "newpass1");
        tap(login, Button.class, str(R.string.account_login_set_password));
        backToMain(login);
        assertTrue(account().isLoggedIn());
        int rid = account().rid;
        assertMineShows(rid);
        new LoginHelper(app).logout();
        // After logging out, the new password logs in to the same rid, so it was stored on the
        // server.
        backToMain(passwordLogin("newpass1"));
        assertEquals(rid, account().rid);
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        int rid = server.addAccount(PHONE, "oldpwd1");
        ActivityLogin login = checkAccount(PHONE);
        // The reset link on the login stage starts the forgotten-password flow.
        tap(login, TextView.class, str(R.string.account_reset_pwd_title));
        type(find(login, EditText.class, "edt_verify_code"), getCode(login, PHONE, 2));
        tap(login, Button.class, str(R.string.account_next));
        typePassword(login, "pi_pwd_one", "newpwd2");
        typePassword(login, "pi_pwd_two", "newpwd2");
        tap(login, Button.class, str(R.string.account_reset_pwd));
        backToMain(login);
        assertEquals(rid, account().rid);
        assertTrue(account().isLoggedIn());
    }

    @Test
    public void writeOffLogsOut() {
        loggedIn();
        UserInfoActivity info = fromMine(UserInfoActivity.class);
        info.findViewById(R.id.btn_write_off).performClick();
        IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        ActivityAccountWriteOff page = Robolectric.buildActivity(ActivityAccountWriteOff.class, asked.intent).setup().get();
        type(find(page, EditText.class, "edt_verify_code"), getCode(page, PHONE, 7));
        tap(page, CheckBox.class, "check_box");
        tap(page, Button.class, str(R.string.account_destroy_submit));
        waitUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Returning RESULT_OK to the info screen makes it finish, clear the account and show
        // "注销成功".
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
        assertFalse(account().isLoggedIn());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromUserInfoClearsAccount() {
        loggedIn();
        UserInfoActivity info = fromMine(UserInfoActivity.class);
        info.findViewById(R.id.btn_logout).performClick();
        // tv_right confirms logout, after which the saved rid drops back to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(info.isFinishing());
        assertFalse(account().isLoggedIn());
        assertEquals(0, account().rid);
    }

    @Test
    public void loginElsewhereLogsOutWithDialog() {
        loggedIn();
        // After the server marks a login elsewhere, pausing and resuming main makes it check
        // again, log out and show the login_diff_login dialog.
        server.forceDiffLogin(PHONE);
        main.pause();
        main.resume();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertFalse(account().isLoggedIn());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_title);
        assertEquals(str(R.string.login_diff_login), text.getText().toString());
    }

    @Test
    public void appStartWithoutLoginFetchesOfflineRid() {
        // Without any login, the app still obtains an offline rid greater than 0 from the server
        // while staying logged out.
        waitUntil(() -> account().rid > 0);
        assertFalse(account().isLoggedIn());
    }

    // ---- error paths ----

    @Test
    public void wrongCodeIsRejectedBeforeRegistering() {
        ActivityLogin login = checkAccount(PHONE);
        String code = getCode(login, PHONE, 1);
        // Types any code other than the one sent: 000000, or 111111 if 000000 was the code sent.
        type(find(login, EditText.class, "edt_verify_code"), code.equals("000000") ? "111111" : "000000");
        tap(login, Button.class, str(R.string.account_user_register));
        // The wrong code is refused at once with a toast, and the screen stays on the register
        // stage.
        assertEquals(str(R.string.account_user_verify_code_not_right), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.account_user_register), title(login));
    }

    @Test
    public void registeringTakenNumberIsRefused() {
        ActivityLogin login = checkAccount(PHONE);
        // The number is added only after the check chose the register stage, so the later code
        // request finds it taken and the server stores no code at position 1.
        server.addAccount(PHONE, null);
        tap(login, TextView.class, "tv_get_code");
        waitForToast(R.string.account_has_register);
        assertNull(server.lastCode(PHONE, 1));
    }

    @Test
    public void nextNeedsNumberAndAgreement() {
        ActivityLogin login = fromMine(ActivityLogin.class);
        Button next = find(login, Button.class, str(R.string.account_next));
        tap(login, CheckBox.class, null);
        // With the box ticked but no number typed, 下一步 stays disabled.
        assertFalse(next.isEnabled());
        type(find(login, EditText.class, str(R.string.account_user_input_phone_number)), PHONE);
        tap(login, CheckBox.class, null);
        // A number alone enables 下一步 even with the box unticked again, and the agreement is
        // checked only on the click, which gives the agreement_tips toast and leaves the screen on
        // its first stage.
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(str(R.string.account_agreement_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(str(R.string.account_user_login_register), title(login));
    }
}

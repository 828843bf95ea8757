/*
 * Edits the nickname and the portrait from the user info screen, reached through the Mine tab of a
 * single MainActivity whose controller lives for the whole test. Robolectric does not launch
 * activities itself, so each screen the app starts is taken from its starter's shadow and built
 * with that intent. main is paused while another screen is in front and resumed when that screen
 * closes. Login goes through the real password screens, and logging out and back in shows the
 * nickname was kept on the server.
 */
package com.sollevia.jikelive.main.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.login.LoginHelper;
import com.sollevia.user.account.ActivityLogin;
import com.talvomex.llive.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The user info screen's edits, saved through /user/update on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends AppTestSupport {

    private static final String PHONE = "13800000001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so the tests can pause and resume main as screens open and close over
     * it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void openMine() {
        // The account exists on the server but nobody is logged in, so the Mine tab's user row
        // first opens the login screen.
        server.addAccount(PHONE, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().mBinding.tabs[MainActivity.TAB_MINE].performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the activity started last, set up as the host does. */
    private static <T extends Activity> T started(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps the Mine tab's user row; returns what it starts. */
    private <T extends Activity> T fromMine(Class<T> expected) {
        main.get().findViewById(R.id.user_info_layout).performClick();
        // main is paused before the next screen is built, as when another activity comes to the
        // front.
        main.pause();
        return started(main.get(), expected);
    }

    private void backToMain(Activity closing) {
        // Waits for the closing screen to finish, resumes main as when it returns to the front,
        // then idle runs the work that was posted.
        waitUntil(closing::isFinishing);
        main.resume();
        idle();
    }

    /** Password login through the login screen the Mine tab opens. */
    private void logIn() {
        ActivityLogin login = fromMine(ActivityLogin.class);
        type(find(login, EditText.class, "请输入手机号"), PHONE);
        // Ticks the agreement box, which has no text to match.
        tap(login, CheckBox.class, null);
        tap(login, Button.class, "下一步");
        // The password field appears only after the account check behind 下一步 answers, so it is
        // awaited.
        type(waitFor(() -> find(login.getWindow().getDecorView(), EditText.class, "请输入密码")), "secret1");
        tap(login, Button.class, "登录");
        backToMain(login);
    }

    @Test
    public void nicknameIsSavedAndComesBackAfterLoggingInAgain() {
        logIn();
        UserInfoActivity info = fromMine(UserInfoActivity.class);
        // Before any edit, the nickname is the masked phone number: the first three digits, four
        // stars and the last four digits.
        waitUntil(() -> text(info, R.id.tv_nickname).equals("138****0001"));
        tap(info, TextView.class, "tv_nickname");
        ActivityNicknameEdit edit = started(info, ActivityNicknameEdit.class);
        tap(edit, TextView.class, "保存");
        // Saving an unchanged nickname is refused with the "昵称未修改" toast.
        assertEquals("昵称未修改", ShadowToast.getTextOfLatestToast());
        type(find(edit, EditText.class, "et_nickname"), "小明同学");
        tap(edit, TextView.class, "保存");
        waitUntil(edit::isFinishing);
        // The info screen shows the new name once the edit screen has finished.
        waitUntil(() -> text(info, R.id.tv_nickname).equals("小明同学"));
        info.finish();
        backToMain(info);
        assertEquals("小明同学", text(main.get(), R.id.name_text));

        new LoginHelper(app).logout();
        // Pausing and resuming lets the Mine tab take the logged-out state before logIn goes
        // through the login screen again.
        main.pause();
        main.resume();
        logIn();
        // The name returns after a fresh login, so it was saved on the server and not only on the
        // device.
        assertEquals("小明同学", text(main.get(), R.id.name_text));
    }

    @Test
    public void pickedPortraitIsUploadedAndShows() {
        // Storage permissions are granted in advance so the change icon goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        UserInfoActivity info = fromMine(UserInfoActivity.class);
        tap(info, ImageView.class, "iv_portrait");
        ActivityPortraitEdit edit = started(info, ActivityPortraitEdit.class);
        tap(edit, ImageView.class, "album_iv"); // the change icon
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The change icon asks for content with ACTION_GET_CONTENT, started for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // The system picker answers with a content URI to a picture.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A 64×64 red PNG is served for the content URI, so reading the picked URI yields a
        // decodable image.
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered as the system picker would return it.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        edit.mBinding.backIv.performClick(); // the back arrow asks whether to save
        // tv_right is the dialog's confirming button, which saves the picked portrait.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitUntil(edit::isFinishing);
        ImageView portrait = info.findViewById(R.id.iv_portrait);
        // The portrait turns into a BitmapDrawable once the saved image loads.
        waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable);
        info.finish();
        backToMain(info);
        ImageView avatar = main.get().findViewById(R.id.avatar_image);
        // The Mine tab's avatar shows the new image after returning as well.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }
}

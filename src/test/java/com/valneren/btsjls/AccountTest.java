/*
 * Robolectric tests of registration, login, password change and log-out, run against the local API
 * server that AppTestBase starts for each test. They type into the real screens, tap the buttons
 * and wait for the expected toast. They then check what was saved in SharedPreferences and in the
 * User singleton.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.valneren.btsjls.activity.ChangePwdActivity;
import com.valneren.btsjls.activity.LoginActivity;
import com.valneren.btsjls.activity.MainActivity;
import com.valneren.btsjls.activity.RegisterActivity;
import com.valneren.btsjls.activity.SettingActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.tools.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    /**
     * The application context reads the same "config" preferences file that SPUtil writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registerThenLoginOpensMainAndSavesTheUser() throws Exception {
        // login registers and logs in, then returns the screen that LoginActivity started.
        Activity main = login("teacher_1", "secret1");
        assertTrue(main instanceof MainActivity);
        // The saved tid must match the one the server holds for this account.
        assertEquals(server.teacher("teacher_1").get("tid"), SPUtil.getString(app, "tid", null));
        assertEquals("teacher_1", SPUtil.getString(app, "tname", null));
        assertTrue(User.getInstance().valid());
        // Reloading from preferences restores the login name into the User singleton.
        User.getInstance().sp2User(app);
        assertEquals("teacher_1", User.getInstance().user_login);
        User.getInstance().password = "secret1";
        // Even with the in-memory password set, the saved "password" value is expected to be an
        // empty string.
        User.getInstance().user2SP(app);
        assertEquals("", SPUtil.getString(app, "password", null));
    }

    /**
     * Toasts are cleared first, so awaitFailure waits for this attempt's toast and not one left
     * from an earlier step.
     */
    private static void submitAndFail(Class<? extends Activity> screen, String toast) {
        ShadowToast.reset();
        submit(screen, "x", "secret1");
        awaitFailure(toast);
    }

    @Test
    public void registerAndLoginCloseTheLoadingDialogOnAFaultyReply() throws Exception {
        // An empty body is sent back for every request; register and login must each show their
        // own failure toast and close the loading dialog.
        answerAll("");
        submitAndFail(RegisterActivity.class, "注册失败,请稍后再试");
        submitAndFail(LoginActivity.class, "网络错误,请重试");
        // A JSON reply with an unexpected result code must also end in the register failure toast.
        answerAll("{\"result\":\"7\"}");
        submitAndFail(RegisterActivity.class, "注册失败,请稍后再试");
        // An HTML body that is not JSON is checked on both screens.
        answerAll("<html>busy</html>");
        submitAndFail(RegisterActivity.class, "注册失败,请稍后再试");
        submitAndFail(LoginActivity.class, "网络错误,请重试");
    }

    private void submitRegister(String name, String password, String toast) {
        submit(RegisterActivity.class, name, password);
        awaitToast(toast);
    }

    @Test
    public void registerChecksThePasswordLocallyAndShowsTheServerCodes() {
        // The first four cases are rejected before any request: empty, containing a space, 5
        // characters and 21 characters, so 6 to 20 is the accepted length.
        submitRegister("a", "", "请输入密码");
        submitRegister("a", "ab c123", "密码中不能包含空格");
        submitRegister("a", "12345", "密码为6到20位");
        submitRegister("a", "123456789012345678901", "密码为6到20位");
        // The name is rejected as having illegal characters, and the password is valid.
        submitRegister("bad name!", "secret1", "用户名含有非法字符");
        submitRegister("taken", "secret1", "注册成功,请登录");
        // The same name registered a second time is rejected, so the first success is what the
        // duplicate check sees.
        submitRegister("taken", "secret1", "用户名已被注册");
    }

    private void submitLogin(String name, String password, String toast) {
        submit(LoginActivity.class, name, password);
        awaitToast(toast);
    }

    @Test
    public void loginShowsUnknownNameWrongPasswordEmptyFieldsAndNoNetwork() {
        // "known" is registered first, so the later attempts test a wrong password for an existing
        // name.
        submitRegister("known", "secret1", "注册成功,请登录");
        submitLogin("nobody", "secret1", "用户名不存在");
        submitLogin("known", "wrong12", "密码错误");
        // An empty password is rejected with the combined empty-fields toast.
        submitLogin("known", "", "用户名或密码不能为空");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login screen stops before sending anything and asks for a
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        submitLogin("known", "secret1", "请先链接网络");
    }

    /**
     * Each call opens a fresh ChangePwdActivity, fills the three fields, taps submit and waits for
     * the toast.
     */
    private void submitChange(String oldPwd, String newPwd, String repeat, String toast) {
        Activity change = start(ChangePwdActivity.class);
        type(change, R.id.et_oldpwd, oldPwd);
        type(change, R.id.et_newpwd, newPwd);
        type(change, R.id.et_newpwd_repeat, repeat);
        click(change.getWindow().getDecorView(), R.id.btn_changePwd_submit);
        awaitToast(toast);
    }

    @Test
    public void changePasswordChecksLocallyThenOnTheServer() throws Exception {
        // The first eight cases are rejected before any request, in this order: empty fields,
        // spaces in each field, a length outside 6 to 20, then new passwords that do not match.
        submitChange("", "new123", "new123", "请输入原密码");
        submitChange("old123", "", "new123", "请输入新密码");
        submitChange("old123", "new123", "", "请再次输入新密码");
        submitChange("ol d123", "new123", "new123", "原密码不能包含空格");
        submitChange("old123", "ne w123", "new123", "新密码不能包含空格");
        submitChange("old123", "new123", "ne w123", "重复密码不能包含空格");
        submitChange("old123", "new", "new", "密码必须为6到20位");
        submitChange("old123", "new123", "new124", "两次输入新密码不一致");
        // Valid input while no user is logged in yet gives the general failure toast.
        submitChange("old123", "new123", "new123", "修改失败,请稍后再试");
        // From here on, "changer" is registered and logged in with old123.
        login("changer", "old123");
        // A wrong old password is rejected; the correct one then changes the password.
        submitChange("bad123", "new123", "new123", "原密码输入错误");
        submitChange("old123", "new123", "new123", "修改密码成功,下次用新密码登陆");
        // After the change, the old password no longer logs in, and the new one finishes the login
        // screen and starts MainActivity.
        submitLogin("changer", "old123", "密码错误");
        Activity login = submit(LoginActivity.class, "changer", "new123");
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordSuccessOpensMeOnTheMainScreen() throws Exception {
        login("mover", "old123");
        Activity change = start(ChangePwdActivity.class);
        type(change, R.id.et_oldpwd, "old123");
        type(change, R.id.et_newpwd, "new123");
        type(change, R.id.et_newpwd_repeat, "new123");
        click(change.getWindow().getDecorView(), R.id.btn_changePwd_submit);
        // The screen closes after a successful change.
        await(change::isFinishing);
        // next opens the started screen with the intent it was given, so MainActivity can choose
        // its tab from the extras.
        Activity main = next(change);
        View me = main.findViewById(R.id.rb_me);
        // The "me" tab must be the one selected.
        assertTrue(((android.widget.RadioButton) me).isChecked());
    }

    @Test
    public void logOutClearsTheSavedUserAndShowsLogin() throws Exception {
        Activity main = login("leaver", "secret1");
        Activity setting = start(SettingActivity.class);
        // Tapping log out opens a confirmation dialog, which is confirmed with its positive
        // button.
        click(setting.getWindow().getDecorView(), R.id.rl_log_out);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must close the earlier main screen as well as the settings screen.
        await(main::isFinishing);
        assertTrue(setting.isFinishing());
        // The saved tid is removed, the User is no longer valid, and LoginActivity is started.
        assertNull(SPUtil.getString(app, "tid", null));
        assertTrue(!User.getInstance().valid());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}

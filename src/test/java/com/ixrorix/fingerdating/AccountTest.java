/*
 * Robolectric tests that drive the account screens (splash, login, register, forgotten and changed
 * password, logout and feedback) by typing into fields and clicking views. They check the toasts,
 * dialogs, started intents and stored login data that result. Helpers wait on the toast count or
 * on a showing AlertDialog through AppHost.waitFor, or idle the main looper. Accounts come from
 * AppHost.newUser, and outcomes are checked through App, DaoSharedPreferences, UserBiz queries and
 * a server log file. Contacts serves the address book from one row that each test sets.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.fingerdating.activity.ForgetActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.ModfiyActivity;
import com.ixrorix.fingerdating.activity.RegisterAcitivity;
import com.ixrorix.fingerdating.activity.SplashActivity;
import com.ixrorix.fingerdating.activity.fragment.UserFragment;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.bean.Version;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.quanenix.lib.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The phone's address book: one contact (name, number). */
    public static class Contacts extends ContentProvider {
        /**
         * Must be set before a query runs; query reads it directly, so a null array throws there.
         */
        static String[] contact;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection, and add(column, value) ignores columns
            // not in it; every query returns this one row whatever the uri or selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(Phone.DISPLAY_NAME, contact[0]).add(Phone.NUMBER, contact[1]);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String toast() {
        // String.valueOf turns a missing toast (null) into "null", so comparisons do not throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Fills each step's field (if any), presses the button and expects the step's toast; nothing more is shown. */
    private static void checks(Activity activity, int button, String[][] steps) {
        for (String[] step : steps) {
            if (step[0] != null) {
                // step[0] names a view id as a string, resolved at runtime through getIdentifier.
                type(activity, activity.getResources().getIdentifier(step[0], "id", activity.getPackageName()), step[1]);
            }
            // Counting before the click and waiting for one more toast ties each step to its own
            // toast, even when the toast arrives asynchronously.
            int shown = ShadowToast.shownToastCount();
            click(activity, button);
            assertEquals(step[2], toasts(shown + 1));
        }
        // Toast total equals the step count, so no step showed an extra toast; this holds only if
        // the count was zero when checks began.
        assertEquals(steps.length, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the toast count to reach n; returns the latest toast. */
    private static String toasts(int n) {
        // The returned text is the latest toast, which is the n-th only if no later toast has come
        // by then.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() >= n, 10000);
        return toast();
    }

    /** Waits for an alert dialog with the given message to show, and returns it. */
    static AlertDialog dialog(String message) {
        // One-element array so the lambda can hand the dialog back; the last match in the list
        // wins.
        AlertDialog[] found = new AlertDialog[1];
        AppHost.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Requires a showing dialog with exactly this message, so dismissed dialogs from
                // earlier steps are skipped.
                if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Runs what the main thread has due now, without moving its clock, until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 10 s wall-clock limit; the assertion fails the test rather than looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only tasks already due, so delayed work is not pulled forward; the sleep
            // gives other threads time to post results back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The user tab of a new MainActivity. */
    static View userTab(MainActivity main) {
        main.findViewById(R.id.user_rb).performClick();
        // Lets the tab switch commit before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no user tab");
    }

    static MainActivity main() {
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void splashLogsInAgainWithTheStoredLogin() throws Exception {
        App.getInstance().clearUserCache();
        User user = AppHost.newUser("splash");
        // First splash with no stored login: it must still open MainActivity and leave the app
        // logged out.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.waitFor(splash::isFinishing, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(App.getInstance().isLogined());

        DaoSharedPreferences.getInstance().setLoginName(user.phone);
        DaoSharedPreferences.getInstance().setLoginPwd("123456");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for both the login and the mVersion field (read by reflection), since the version
        // extra is then checked on the next intent.
        idleUntil(() -> App.getInstance().isLogined() && ReflectionHelpers.getField(again, "mVersion") != null);
        AppHost.waitFor(again::isFinishing, 5000);
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.<Version>getParcelableExtra("extra:version").version_code);
        assertEquals(user.user_id, App.getInstance().getLoginUserId());
    }

    @Test
    public void loginStoresTheUserShowsItAndImportsTheContacts() {
        User friend = AppHost.newUser("friend");
        User user = AppHost.newUser("login");
        App.getInstance().clearUserCache();
        // Formats the friend's number with a space and a dash, e.g. 13912345678 becomes "139
        // 1234-5678", so the import must still match the friend.
        Contacts.contact = new String[]{"Friend", friend.phone.substring(0, 3) + " " + friend.phone.substring(3, 7)
                + "-" + friend.phone.substring(7)};
        // Registers the provider under the contacts authority so the app's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        MainActivity main = main();
        View noNetwork = main.findViewById(R.id.not_network_tv); // the dating tab's banner
        View tab = userTab(main);
        assertEquals("请登录", text(tab, R.id.name_tv));
        tab.findViewById(R.id.user_ll).performClick();
        LoginActivity login = AppHost.next(main);
        type(login, R.id.account_et, user.phone);
        type(login, R.id.psw_et, "123456");
        click(login, R.id.login_tv);
        // The import dialog stays open while the stored login is checked, and is answered later.
        AlertDialog contacts = dialog("是否导入手机通讯录，找到身边的朋友？");

        assertEquals(user.phone, DaoSharedPreferences.getInstance().getLoginName());
        assertEquals("123456", DaoSharedPreferences.getInstance().getLoginPwd());
        assertEquals("login", text(tab, R.id.name_tv));
        assertEquals("关注 0", text(tab, R.id.att_tv));
        App.getInstance().setUser(null);
        // With the in-memory user cleared, running onCreate again shows that the login id is
        // restored from storage.
        App.getInstance().onCreate(); // the app starts again
        assertEquals(user.user_id, App.getInstance().getLoginUserId());

        // The positive button starts the import; the login screen finishing marks that it is done.
        contacts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(login::isFinishing, 10000);
        assertEquals(View.GONE, noNetwork.getVisibility());
        UserBiz biz = new UserBiz();
        // The server's friend list must hold exactly the friend from the contacts row.
        User[] friends = (User[]) AppHost.await(biz, biz::friends);
        assertEquals(1, friends.length);
        assertEquals(friend.user_id, friends[0].user_id);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersError() {
        User user = AppHost.newUser("wrong");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv);
        assertEquals("请输入手机号", toast());
        type(login, R.id.account_et, user.phone);
        click(login, R.id.login_tv);
        assertEquals("请输入密码", toast());
        type(login, R.id.psw_et, "654321");
        click(login, R.id.login_tv);
        // Waits for the server's reply after the two local refusals; the count check then rules
        // out any further toast.
        assertEquals("密码错误", toasts(3));
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerCountsDownAndSavesTheUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_tv);
        RegisterAcitivity register = AppHost.next(login);
        String phone = AppHost.newPhone();
        type(register, R.id.account_et, phone);
        type(register, R.id.name_et, "reg");
        type(register, R.id.psw_et, "123456");
        click(register, R.id.get_tv);
        // The code toast carries the code itself, and the same code must appear in code_et.
        String code = toasts(1);
        assertEquals(code, text(register, R.id.code_et));
        // Countdown text after a short wait; a second tap while the countdown runs is refused with
        // the remaining seconds.
        AppHost.waitFor(() -> text(register, R.id.get_tv).equals("58秒后重发"), 5000);
        click(register, R.id.get_tv);
        assertEquals("请58秒后再获取验证码", toast());

        click(register, R.id.register_tv);
        AlertDialog contacts = dialog("是否导入手机通讯录，找到身边的朋友？");
        assertEquals(phone, App.getInstance().getLoginUser().phone);
        // The neutral button skips the import; the screen then starts MainActivity with the user
        // as an extra and finishes.
        contacts.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.<User>getParcelableExtra("extra:user").phone);
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerWithTheContactsImportOpensTheMainScreen() {
        RegisterAcitivity register = Robolectric.buildActivity(RegisterAcitivity.class).setup().get();
        // Calls the registration callback directly with a new user, bypassing the form.
        register.onResponse(AppHost.newUser("导入"), 0, 0);
        dialog("是否导入手机通讯录，找到身边的朋友？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(register::isFinishing, 10000);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChecksInOrder() {
        RegisterAcitivity register = Robolectric.buildActivity(RegisterAcitivity.class).setup().get();
        // Each step fills one more field and expects the next complaint, which fixes the order:
        // phone, name, password, code, phone format, password length, code check.
        String[][] steps = {{null, null, "请填写手机号"}, {"account_et", "1234", "请填写姓名"}, {"name_et", "n", "请填写密码"},
                {"psw_et", "123", "请输入验证码"}, {"code_et", "000000", "请输入正确的手机号"},
                {"account_et", AppHost.newPhone(), "密码长度为6到20位"}, {"psw_et", "123456", "验证码错误"}};
        checks(register, R.id.register_tv, steps);
        assertTrue(AppUtil.isMobile("13912345678") && AppUtil.isMobile("19912345678"));
        // Covers a bad second digit, 10 and 12 digits, a letter, the empty string and null.
        for (String bad : new String[]{"12912345678", "1391234567", "139123456789", "1391234567a", "", null}) {
            assertFalse(bad, AppUtil.isMobile(bad));
        }
    }

    @Test
    public void aRefusedCodeRequestResetsTheCountdown() {
        User user = AppHost.newUser("taken");
        RegisterAcitivity register = Robolectric.buildActivity(RegisterAcitivity.class).setup().get();
        click(register, R.id.get_tv);
        assertEquals("请输入手机号", toast());
        // Replacing the first digit with 2 gives a number of the right length but the wrong form.
        type(register, R.id.account_et, "2" + user.phone.substring(1));
        click(register, R.id.get_tv);
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.account_et, user.phone);
        // Two refused requests in a row: each must reset the button text, so the second is not
        // blocked by a countdown.
        for (int i = 3; i <= 4; i++) {
            click(register, R.id.get_tv);
            assertEquals("手机号已注册", toasts(i));
            assertEquals("获取验证码", text(register, R.id.get_tv));
        }
    }

    @Test
    public void forgetSetsANewPassword() {
        User user = AppHost.newUser("forget");
        App.getInstance().clearUserCache();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_tv);
        ForgetActivity forget = AppHost.next(login);
        type(forget, R.id.account_et, user.phone);
        click(forget, R.id.get_tv);
        String code = toasts(1);
        assertEquals(code, text(forget, R.id.code_et));
        type(forget, R.id.psw_et, "654321");
        type(forget, R.id.psw_confirm_et, "654321");
        click(forget, R.id.next_tv);
        assertEquals("修改成功", toasts(2));
        assertTrue(forget.isFinishing());

        type(login, R.id.account_et, user.phone);
        type(login, R.id.psw_et, "654321");
        click(login, R.id.login_tv);
        AppHost.waitFor(() -> App.getInstance().isLogined(), 10000);
        assertEquals(user.user_id, App.getInstance().getLoginUserId());
    }

    @Test
    public void forgetChecksTheFormAndTheCode() {
        User user = AppHost.newUser("forget2");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        String[][] steps = {{null, null, "请输入注册时的手机号"}, {"account_et", "1234", "请输入正确的手机号"},
                {"account_et", user.phone, "请输入密码"}, {"psw_et", "12345", "请输入验证码"},
                {"code_et", "1", "密码长度为6到20位"}, {"psw_et", "654321", "两次输入的密码不一致"}};
        checks(forget, R.id.next_tv, steps);
        int shown = ShadowToast.shownToastCount();
        click(forget, R.id.get_tv);
        String code = toasts(shown + 1);
        type(forget, R.id.psw_confirm_et, "654321");
        // Picks a code that differs from the one sent: 000001 if the sent code happens to be
        // 000000.
        type(forget, R.id.code_et, code.equals("000000") ? "000001" : "000000");
        shown = ShadowToast.shownToastCount();
        click(forget, R.id.next_tv);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.auth_code_error_tv).getVisibility());
        // A wrong code shows the inline error view and no toast.
        assertEquals(shown, ShadowToast.shownToastCount());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void modifyStoresTheNewPasswordForTheNextLogin() throws Exception {
        User user = AppHost.newUser("modify");
        DaoSharedPreferences.getInstance().setLoginName(user.phone);
        DaoSharedPreferences.getInstance().setLoginPwd("123456");
        ModfiyActivity modify = Robolectric.buildActivity(ModfiyActivity.class).setup().get();
        type(modify, R.id.curr_psw_et, "123456");
        type(modify, R.id.new_psw_et, "abcdef");
        type(modify, R.id.new_psw_confirm_et, "abcdef");
        click(modify, R.id.next_tv);
        assertEquals("密码修改成功", toasts(1));
        assertTrue(modify.isFinishing());
        // The new password is written to the stored login, which the next splash uses to log in.
        assertEquals("abcdef", DaoSharedPreferences.getInstance().getLoginPwd());

        // A fresh splash must log in with the updated stored password.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> App.getInstance().isLogined());
        assertEquals(user.user_id, App.getInstance().getLoginUserId());
    }

    @Test
    public void modifyChecksTheFormAndShowsTheServersError() {
        AppHost.newUser("modify2");
        ModfiyActivity modify = Robolectric.buildActivity(ModfiyActivity.class).setup().get();
        // The wrong current password is refused only by the server, after all local checks pass.
        String[][] steps = {{null, null, "请输入当前密码"}, {"curr_psw_et", "111111", "请输入新密码"},
                {"new_psw_et", "abcdef", "两次输入的新密码不一致"}, {"new_psw_confirm_et", "abcdef", "原密码错误"}};
        checks(modify, R.id.next_tv, steps);
    }

    @Test
    public void logoutAsksThenShowsTheLoginPrompt() {
        AppHost.newUser("logout");
        MainActivity main = main();
        View tab = userTab(main);
        assertEquals("logout", text(tab, R.id.name_tv));
        tab.findViewById(R.id.exit_btn).performClick();
        dialog("确定退出登录吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued logout work before the tab and storage are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.getInstance().isLogined());
        assertNull(DaoSharedPreferences.getInstance().getUser());
        assertEquals("请登录", text(tab, R.id.name_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.exit_btn).getVisibility());
    }

    @Test
    public void feedbackSendsTheTextWithDeviceAndPhone() throws Exception {
        User user = AppHost.newUser("feedback");
        MainActivity main = main();
        userTab(main).findViewById(R.id.feedback_btn).performClick();
        Activity feedback = AppHost.next(main);
        click(feedback, R.id.yes_btn);
        assertEquals("请输入反馈内容", toast());
        String content = "建议 " + System.nanoTime();
        type(feedback, R.id.content_et, content);
        click(feedback, R.id.yes_btn);
        assertEquals("反馈已提交，谢谢！", toasts(2));
        assertTrue(feedback.isFinishing());
        // Reads the server log from the working directory and finds this feedback's line by its
        // prefix and the nanoTime-unique content.
        String logged = Files.readAllLines(Paths.get("target/server/server.log")).stream()
                .filter(l -> l.startsWith("feedback: ") && l.contains(content)).findFirst().orElse("");
        // Passing logged as the message shows the line found (or empty) when the check fails.
        assertTrue(logged, logged.contains("\"device_id\":\"" + App.getInstance().getLocalDeviceId() + "\"")
                && logged.contains("\"phone\":\"" + user.phone + "\""));
    }
}

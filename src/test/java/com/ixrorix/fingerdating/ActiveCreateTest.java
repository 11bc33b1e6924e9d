/*
 * Drives the activity-creation screen under Robolectric, filling the form through the same dialogs
 * and started screens a user would go through: time picker dialogs, the map selection screen,
 * camera, album and crop intents, and the friend list. Each test then checks the toasts, whether
 * the screen finishes, and what the server returns afterwards. The screen keeps its draft in a
 * private static field, mActive, so @Before replaces it, and some tests rely on the draft carrying
 * over from one built screen to the next. Results of started screens are handed back by hand with
 * receiveResult, so each helper must take the started intent before it answers it.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.webkit.WebView;

import com.ixrorix.fingerdating.activity.ActiveCreateActivity;
import com.ixrorix.fingerdating.activity.CircleActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.ManageForInviteActivity;
import com.ixrorix.fingerdating.activity.MapSelectActivity;
import com.ixrorix.fingerdating.activity.WebActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.ixrorix.fingerdating.biz.ManageBiz;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.constants.AppConfig;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ActiveCreateTest {
    /**
     * One hour in milliseconds, the unit all the time offsets below are built from.
     */
    private static final long HOUR = 3600000L;
    /**
     * Same pattern as the screen's time rows, so the shown text can be compared exactly; it uses
     * the default zone, like the Calendar in pickTime.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /** A whole minute two days ahead: the picker sets minutes. */
    private final long start = (System.currentTimeMillis() / 60000 + 2 * 24 * 60) * 60000;

    /** The draft is static and outlives a test in this JVM; every test starts with none. */
    @Before
    public void noDraft() throws Exception {
        // getDeclaredField with setAccessible is needed because the field is private, and
        // set(null, …) works only because it is static.
        Field draft = ActiveCreateActivity.class.getDeclaredField("mActive");
        draft.setAccessible(true);
        draft.set(null, new Active());
        AppHost.forgetFileRoots();
    }

    @Test
    public void goodFormFromDatingTabCreatesActivityHeadingTheList() {
        AppHost.newUser("发起人");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent this click starts is used twice: to build the create screen, and later to
        // hand its result back to the main screen as the answer to that same request.
        main.findViewById(R.id.create_btn).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        ActiveCreateActivity create = Robolectric.buildActivity(ActiveCreateActivity.class, asked).setup().get();
        // The nanoTime suffix keeps the name unique against data left by earlier tests, so the
        // list and search checks match only this run's activity.
        String name = "周末爬山" + System.nanoTime();
        // sign-up closes right at the end: equal times pass
        fill(create, name, start, start + 2 * HOUR, start + 2 * HOUR, "5");
        create.findViewById(R.id.yes_btn).performClick();
        // The create screen finishes itself only once the server has accepted the activity.
        AppHost.waitFor(create::isFinishing, 10000);
        assertEquals("活动创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Feeding RESULT_OK back makes the main screen reload; the new activity is expected at
        // position 1, not 0, of the refreshable list.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.list_lv)).getRefreshableView();
        AppHost.waitFor(() -> list.getCount() > 1 && name.equals(((Active) list.getItemAtPosition(1)).active_name), 10000);
        Active made = (Active) list.getItemAtPosition(1);
        assertEquals("人民广场", made.active_place);
        // start_time comes back as milliseconds in a string; it matches exactly only because start
        // is a whole minute, which is all the picker can set.
        assertEquals(String.valueOf(start), made.start_time);
        assertEquals("5", made.max_register);

        // the draft is cleared: the next visit starts empty
        ActiveCreateActivity again = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        // Empty fields show that a successful create reset the static draft.
        assertEquals("", text(again, R.id.name_et));
        assertEquals("", text(again, R.id.address_tv));
    }

    @Test
    public void formChecksRunInOrderEachWithItsToast() throws Exception {
        AppHost.newUser("检查");
        ActiveCreateActivity a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        // Each step supplies only what the previous refusal asked for, so the toasts prove the
        // order: name, the three times, the time rules, content, place, count.
        assertRefused(a, "请输入活动名称");
        ((EditText) a.findViewById(R.id.name_et)).setText("检查顺序");
        assertRefused(a, "请选择开始时间");
        // start minus three days is one day before now, which sets up the start-in-the-past
        // refusal further on.
        pickTime(a, R.id.start_time_ll, start - 3 * 24 * HOUR);
        assertRefused(a, "请选择结束时间");
        // No time-order toast appears while any time is still missing; all three presence checks
        // come first.
        pickTime(a, R.id.end_time_ll, start - HOUR);
        assertRefused(a, "请选择报名截止时间");
        pickTime(a, R.id.join_end_time_ll, start);
        assertRefused(a, "开始时间不能早于当前时间");
        // With start now two days ahead, the end chosen earlier at start − 1 h is before it, so
        // the next check fires.
        pickTime(a, R.id.start_time_ll, start);
        assertRefused(a, "结束时间不能早于开始时间");
        pickTime(a, R.id.end_time_ll, start + HOUR);
        // Sign-up closing at start + 2 h is an hour after the end at start + 1 h.
        pickTime(a, R.id.join_end_time_ll, start + 2 * HOUR);
        assertRefused(a, "报名截止时间不能晚于结束时间");
        // A close time before the start is accepted; only a close after the end is refused.
        pickTime(a, R.id.join_end_time_ll, start - HOUR);
        assertRefused(a, "请输入活动内容");
        ((EditText) a.findViewById(R.id.content_et)).setText("内容");
        assertRefused(a, "请选择活动地点");
        pickPlace(a);
        assertRefused(a, "请输入大于0的人数");
        ((EditText) a.findViewById(R.id.person_num_et)).setText("0");
        // An empty count and "0" give the same toast.
        assertRefused(a, "请输入大于0的人数");
        // past the form, a refusal of the server is shown and the form stays, its uploaded image too
        ((EditText) a.findViewById(R.id.person_num_et)).setText("3");
        View slot = a.findViewById(R.id.img_1);
        pickImage(a, slot, true, png(1));
        // Replacing the user makes the server refuse the create, shown as the login toast.
        App.getInstance().setUser(new User("0"));
        a.findViewById(R.id.yes_btn).performClick();
        AppHost.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(a.isFinishing());
        slot.findViewById(R.id.del_iv).performClick();
        // The delete icon hides only if the slot still held its image after the refusal.
        assertEquals(View.GONE, slot.findViewById(R.id.del_iv).getVisibility());
    }

    @Test
    public void eachTimeRowGetsItsOwnPickedTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.set(Calendar.HOUR_OF_DAY, 15);
        c.set(Calendar.MINUTE, 30);
        // t1 is 15:30 on start's day, t2 is 17:35 the next day and t3 is 14:40, so a mix-up
        // between rows, or between the date and time parts, changes the text.
        long t1 = c.getTimeInMillis(), t2 = t1 + 26 * HOUR + 5 * 60000, t3 = t1 - 50 * 60000;
        ActiveCreateActivity a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        pickTime(a, R.id.start_time_ll, t1);
        pickTime(a, R.id.end_time_ll, t2);
        pickTime(a, R.id.join_end_time_ll, t3);
        // Checks the hour and minute from the picker before comparing whole strings.
        assertTrue(text(a, R.id.start_time_tv).endsWith(" 15:30"));
        // the draft holds them: a new visit shows the same three
        ActiveCreateActivity again = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        // The second screen is built after the first and shows the same three times only through
        // the static draft.
        for (Activity s : Arrays.asList(a, again)) {
            assertEquals(format.format(t1), text(s, R.id.start_time_tv));
            assertEquals(format.format(t2), text(s, R.id.end_time_tv));
            assertEquals(format.format(t3), text(s, R.id.join_end_time_tv));
        }
    }

    @Test
    public void imagesFillSixSlotsShiftOnDeleteAndAreUploadedBeforeCreate() throws Exception {
        AppHost.newUser("图片");
        ActiveCreateActivity a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        int[] ids = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6};
        byte[][] pngs = new byte[6][];
        // At first only the first slot is visible; each filled slot reveals the next one.
        assertEquals(View.GONE, a.findViewById(ids[1]).getVisibility());
        for (int i = 0; i < 6; i++) {
            View slot = a.findViewById(ids[i]);
            // Even slots use the camera and odd slots the album; widths 1 to 6 make every
            // picture's bytes different, so the upload order can be checked.
            pickImage(a, slot, i % 2 == 0, pngs[i] = png(i + 1));
            assertEquals(View.VISIBLE, slot.findViewById(R.id.del_iv).getVisibility());
            // Math.min keeps the index at 5 on the last pass, since there is no seventh slot.
            assertEquals(View.VISIBLE, a.findViewById(ids[Math.min(i + 1, 5)]).getVisibility());
            ImageView shown = slot.findViewById(R.id.img_iv);
            // The preview loads asynchronously, so the test waits for a bitmap before moving on.
            AppHost.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable, 5000);
        }
        // deleting slot 2 shifts the later ones; deleting the last of five hides the sixth slot
        a.findViewById(ids[1]).findViewById(R.id.del_iv).performClick();
        assertEquals(View.GONE, a.findViewById(ids[5]).findViewById(R.id.del_iv).getVisibility());
        // Slot 4 now holds picture 5; removing it leaves pictures 0, 2, 3 and 4 in slots 0 to 3.
        a.findViewById(ids[4]).findViewById(R.id.del_iv).performClick();
        assertEquals(View.GONE, a.findViewById(ids[4]).findViewById(R.id.del_iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(ids[5]).getVisibility());

        String name = "摄影" + System.nanoTime();
        // The close time equals the start time, which the form accepts.
        fill(a, name, start, start + HOUR, start, "3");
        a.findViewById(R.id.yes_btn).performClick();
        AppHost.waitFor(a::isFinishing, 10000);
        ActiveBiz biz = new ActiveBiz();
        // The unique name makes the first search result this activity.
        Active made = ((Active[]) AppHost.await(biz, () -> biz.dating(name, 1, 10)))[0];
        assertEquals(4, made.imgs.size());
        int[] kept = {0, 2, 3, 4};
        for (int i = 0; i < 4; i++) {
            // The stored images must be byte-identical to what was written, in slot order; kept
            // maps the four remaining slots back to the pictures they came from.
            assertTrue(Arrays.equals(pngs[kept[i]], download(made.imgs.get(i).img)));
            assertFalse(made.imgs.get(i).thumbnail.isEmpty());
        }
    }

    @Test
    public void invitedFriendsFindTheActivityInTheirInvitations() {
        // The last user created is the one acting; the first two are imported as its contacts so
        // the friend list has exactly two entries.
        User bin = AppHost.newUser("阿宾");
        User chen = AppHost.newUser("陈晨");
        AppHost.newUser("邀请人");
        UserBiz users = new UserBiz();
        AppHost.await(users, () -> users.importContactPerson(Arrays.asList(bin, chen)));
        ActiveCreateActivity a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        String name = "聚餐" + System.nanoTime();
        fill(a, name, start, start + HOUR, start, "9");
        CheckBox open = a.findViewById(R.id.open_cb);
        GridView grid = a.findViewById(R.id.invite_gv);
        // The invite grid stays empty until the open box is ticked; after that it holds one add
        // cell plus one cell per invited friend.
        assertEquals(0, grid.getCount());
        open.performClick();
        assertEquals(1, grid.getCount());
        // The first visit finds no one ticked; choosing two friends gives the add cell plus two.
        assertEquals("", invite(a, "阿宾", "陈晨"));
        assertEquals(3, grid.getCount());
        // unticking drops the chosen ones
        open.performClick();
        assertEquals(0, grid.getCount());
        open.performClick();
        assertEquals(1, grid.getCount());
        assertEquals("", invite(a, "阿宾"));
        // The second visit starts with the earlier choice already ticked, so the friend list is
        // given the current invitees.
        assertEquals("阿宾 ", invite(a, "阿宾"));
        assertEquals(2, grid.getCount());

        a.findViewById(R.id.yes_btn).performClick();
        AppHost.waitFor(a::isFinishing, 10000);
        // Switches to the invited friend to read the invitations as that user.
        App.getInstance().saveUser(bin);
        ManageForInviteActivity invites = Robolectric.buildActivity(ManageForInviteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) invites.findViewById(R.id.list_lv)).getRefreshableView();
        AppHost.waitFor(() -> list.getAdapter().getCount() > 0, 10000);
        assertEquals(name, ((Active) list.getAdapter().getItem(0)).active_name);
        ActiveBiz dating = new ActiveBiz();
        Active[] found = (Active[]) AppHost.await(dating, () -> dating.dating(name, 1, 10));
        assertEquals(name, found.length == 1 ? found[0].active_name : null);
        App.getInstance().saveUser(chen);
        ManageBiz manage = new ManageBiz();
        // The friend unticked earlier has no invitations, showing that the dropped choice was not
        // sent.
        assertEquals(0, ((Active[]) AppHost.await(manage, () -> manage.activeForInvite(1, 10))).length);
    }

    @Test
    public void protocolOpensTheProtocolPage() {
        ActiveCreateActivity a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        a.findViewById(R.id.protocol_tv).performClick();
        WebActivity web = AppHost.next(a);
        // The protocol screen is expected to load exactly the configured URL.
        assertEquals(AppConfig.PROTOCOL_URL, shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }

    @Test
    public void backWithInputAsksDiscardClearsTheDraftKeepLeavesIt() {
        ActiveCreateActivity a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        // An untouched form leaves at once, without asking.
        back(a);
        assertTrue(a.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());

        a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.name_et)).setText("留着");
        ((EditText) a.findViewById(R.id.person_num_et)).setText("4");
        back(a);
        assertFalse(a.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否保留已填写的内容，下次继续编辑？", shadowOf(ask).getMessage().toString());
        // The positive button keeps the draft, which the next screen shows.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        assertEquals("留着", text(a, R.id.name_et));
        assertEquals("4", text(a, R.id.person_num_et));
        // the title bar's back (its first text)
        find(a.findViewById(android.R.id.content), TextView.class).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button discards, so the next screen starts empty.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        assertEquals("", text(a, R.id.name_et));
    }

    // ---- helpers

    private static void back(Activity a) {
        // Only a key-down is sent; idling runs whatever the screen posts in response, such as
        // showing the dialog.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the friends list from the invite grid's add cell, ticks exactly the given names and
     * confirms; gives the names that were ticked on arrival.
     */
    private static String invite(ActiveCreateActivity a, String... names) {
        GridView grid = a.findViewById(R.id.invite_gv);
        // The last grid cell is the add cell, which starts the friend list.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(2, asked.getIntExtra("extra:from_active_crteate", 0));
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, asked).setup().get();
        ListView list = circle.findViewById(R.id.list_lv);
        // Waits for both imported friends to load before any is read or ticked.
        AppHost.waitFor(() -> list.getCount() == 2, 10000);
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            User u = (User) list.getItemAtPosition(i);
            // Records the tick state on arrival, before this loop changes it.
            if (u.isChecked) {
                ticked.append(u.realname).append(' ');
            }
            // Clicks only rows whose state differs from the wanted one, so exactly the given names
            // end up ticked.
            if (u.isChecked != Arrays.asList(names).contains(u.realname)) {
                list.performItemClick(null, i, 0);
            }
        }
        circle.findViewById(R.id.yes_btn).performClick();
        // Hands the friend list's result intent back to the create screen as if the friend list
        // had returned.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(circle).getResultIntent());
        return ticked.toString();
    }

    /**
     * Taps a slot and takes a photo (or picks one from the album); the camera and the crop write
     * the given picture where they are told to.
     */
    private static void pickImage(ActiveCreateActivity a, View slot, boolean camera, byte[] png) throws Exception {
        slot.performClick();
        // The slot's dialog lists the camera first and the album second.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(camera ? 0 : 1);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        Intent answer = null;
        // A fixed album URI; the crop must receive it as its data.
        Uri source = Uri.parse("content://media/external/images/media/7");
        if (camera) {
            assertEquals(2449, asked.requestCode);
            // For the camera, the URI given as EXTRA_OUTPUT is where the photo must be written,
            // and it becomes the crop source.
            source = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            write(a, source, png);
        } else {
            assertEquals(2450, asked.requestCode);
            answer = new Intent().setData(source);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2453, crop.requestCode);
        assertEquals(source, crop.intent.getData());
        // The crop is asked for an output width of 360.
        assertEquals(360, crop.intent.getIntExtra("outputX", 0));
        // The crop output is written with the same bytes, so what gets uploaded equals png
        // exactly.
        write(a, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** A small real PNG, width by 8 pixels. */
    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses the JVM's ImageIO, not Android, so the bytes exist before any screen sees them.
        ImageIO.write(new BufferedImage(width, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Writes where a content: URI of the app's FileProvider (cache-path images/) points. */
    private static void write(Activity a, Uri uri, byte[] data) throws Exception {
        // Only the URI's last segment is used, so the file must live directly under images/ in the
        // cache directory.
        try (OutputStream out = new FileOutputStream(new File(a.getCacheDir(), "images/" + uri.getLastPathSegment()))) {
            out.write(data);
        }
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            // Copies until read returns a non-positive count, which happens at the end of the
            // stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Publishing is refused with this toast and the screen stays. */
    private static void assertRefused(ActiveCreateActivity a, String toast) {
        // Clearing first stops a toast from an earlier step from passing the check; with no new
        // toast the latest text is null and the assertion fails.
        ShadowToast.reset();
        a.findViewById(R.id.yes_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** Fills the whole form through its screens: name, the three times, content, place, count. */
    private void fill(ActiveCreateActivity a, String name, long from, long to, long close, String count) {
        ((EditText) a.findViewById(R.id.name_et)).setText(name);
        pickTime(a, R.id.start_time_ll, from);
        pickTime(a, R.id.end_time_ll, to);
        pickTime(a, R.id.join_end_time_ll, close);
        ((EditText) a.findViewById(R.id.content_et)).setText("一起去" + name);
        pickPlace(a);
        ((EditText) a.findViewById(R.id.person_num_et)).setText(count);
    }

    /** Opens the picker from a time row, sets date and time, and confirms. */
    private static void pickTime(Activity a, int row, long millis) {
        a.findViewById(row).performClick();
        // Idling lets the row's click show its dialog before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        View root = dialog.getWindow().getDecorView();
        find(root, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(root, TimePicker.class);
        // The shown text uses HH, so the picker must be in 24-hour mode for the hours to agree.
        assertTrue(time.is24HourView());
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the place row, waits for the places near the located map centre and confirms the first. */
    private static void pickPlace(ActiveCreateActivity a) {
        a.findViewById(R.id.address_ll).performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, asked).setup().get();
        // A non-empty address field means the map screen has found a place; confirming earlier
        // would return none.
        AppHost.waitFor(() -> text(map, R.id.address_et).length() > 0, 5000);
        map.findViewById(R.id.yes_btn).performClick();
        assertTrue(map.isFinishing());
        // Same hand-back as in invite: the map's result intent answers the create screen's
        // request.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, checking a view before its children; returns the first match or null when
     * nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

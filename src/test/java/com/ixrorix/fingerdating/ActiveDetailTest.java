/*
 * Tests the activity detail screen by creating activities through ActiveBiz, reading them back
 * with getActiveDetails and opening the screen with the result under "extra:active". Tests switch
 * the acting user with AppHost.newUser and App.saveUser, or log out with clearUserCache, so the
 * same activity is seen by its author, a joiner or anyone else. open waits until the read count
 * differs from the copy it was given, which shows the screen has loaded its own details. Checks
 * are made twice where they can be: on the screen's immediate change, then through details for the
 * server's state.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.ixrorix.fingerdating.activity.ActiveDetailActivity;
import com.ixrorix.fingerdating.activity.ImageViewActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.MapActivity;
import com.ixrorix.fingerdating.activity.OtherActivity;
import com.ixrorix.fingerdating.activity.UserInfoActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Comment;
import com.ixrorix.fingerdating.bean.Img;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.ixrorix.fingerdating.biz.UploadBiz;
import com.quanenix.lib.utils.TimeUtil;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** ActiveDetailActivity opened from a list ("extra:active"), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDetailTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600 * 1000L;

    /** Creates an activity through the app and reads it back as the lists hand it on. */
    static Active create(String name, long start, long end, long close, int max, List<Img> imgs) {
        Active a = new Active();
        a.active_name = name;
        a.introduce = "介绍" + name;
        a.start_time = "" + start;
        a.end_time = "" + end;
        a.close_time = "" + close;
        a.max_register = "" + max;
        a.active_place = "人民广场";
        // active_y is the latitude and active_x the longitude, as addressOpensTheMap checks on the
        // map.
        a.active_y = "31.2304";
        a.active_x = "121.4737";
        a.imgs = imgs;
        ActiveBiz biz = new ActiveBiz();
        // createActive returns the new id, and the activity is read back so that server-filled
        // fields such as read_count and id are set.
        String id = (String) AppHost.await(biz, () -> biz.createActive(a, null));
        return details(id);
    }

    static Active create(String name, long close, int max) {
        long now = System.currentTimeMillis();
        // Starts in one hour and ends in three; only the close time and the limit vary.
        return create(name, now + HOUR, now + 3 * HOUR, close, max, null);
    }

    static Active create(String name) {
        // Sign-up closes in half an hour with five places.
        return create(name, System.currentTimeMillis() + HOUR / 2, 5);
    }

    static Active details(String id) {
        ActiveBiz biz = new ActiveBiz();
        return (Active) AppHost.await(biz, () -> biz.getActiveDetails(id));
    }

    static void join(Active a) {
        ActiveBiz biz = new ActiveBiz();
        AppHost.await(biz, () -> biz.registerActive(a.id, "1"));
    }

    /** Opens the screen as the lists do and waits for the server's copy of the details. */
    static ActiveDetailActivity open(Active a) {
        Intent intent = new Intent().putExtra("extra:active", a);
        ActiveDetailActivity screen = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
        TextView read = view(screen, R.id.readed_num_tv);
        // Relies on opening the screen raising the read count; headerImagesAndAuthor checks that
        // it rises by exactly one.
        AppHost.waitFor(() -> !read.getText().toString().equals(a.read_count), 10000);
        return screen;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity screen, int id) {
        return (V) screen.findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ListView list(Activity screen) {
        return ((PullToRefreshListView) view(screen, R.id.list_lv)).getRefreshableView();
    }

    /** Scrolls the list to a row (0: the header) and returns its view. */
    static View row(Activity screen, int position) {
        ListView lv = list(screen);
        // Selecting the row and idling lays it out; the child index is relative to the first
        // visible position, since the list recycles row views.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static Comment item(Activity screen, int position) {
        return (Comment) list(screen).getItemAtPosition(position);
    }

    static void type(Activity screen, String text) {
        // The comment button opens the editor, and the send button posts the text.
        view(screen, R.id.comment_btn).performClick();
        ((TextView) view(screen, R.id.comment_et)).setText(text);
        view(screen, R.id.edit_comment_btn).performClick();
    }

    @Test
    public void headerImagesAndAuthor() throws Exception {
        User author = AppHost.newUser("甲");
        // A 4×4 PNG made with Android's Bitmap gives the upload a real image file.
        File png = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadBiz upload = new UploadBiz();
        Img[] imgs = (Img[]) AppHost.await(upload, () -> upload.upload(png.getPath()));
        long now = System.currentTimeMillis();
        Active a = create("爬山", now + HOUR, now + 3 * HOUR, now + HOUR / 2, 5, Arrays.asList(imgs));
        // The screen is opened by another user, so the author's name leads to another user's page.
        AppHost.newUser("乙");
        ActiveDetailActivity screen = open(a);

        View root = screen.getWindow().getDecorView();
        assertEquals("甲", text(root, R.id.name_tv));
        assertEquals("爬山", text(root, R.id.title_tv));
        assertEquals("介绍爬山", text(root, R.id.content_tv));
        assertEquals(TimeUtil.convertToTime("yyyy-MM-dd HH:mm", now + 3 * HOUR), text(root, R.id.end_time_tv));
        assertEquals(TimeUtil.convertToTime("yyyy-MM-dd HH:mm", now + HOUR / 2), text(root, R.id.join_end_time_tv));
        assertEquals("人民广场", text(root, R.id.address_tv));
        // The screen shows one read more than the copy it was handed.
        assertEquals("" + (Integer.valueOf(a.read_count) + 1), text(root, R.id.readed_num_tv));
        assertEquals("0/5", text(root, R.id.join_num_tv));
        assertEquals(R.mipmap.active_state_before_ic,
                shadowOf(((ImageView) view(screen, R.id.state_iv)).getDrawable()).getCreatedFromResId());

        // the image in the banner opens full screen; a tap there closes it
        ViewGroup banner = view(screen, R.id.ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        ImageViewActivity image = AppHost.next(screen);
        assertEquals(imgs[0].img, image.getIntent().getStringExtra("extra:url"));
        ImageView iv = view(image, R.id.image_iv);
        AppHost.waitFor(() -> iv.getDrawable() != null, 10000);
        long t = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Idling for a second lets delayed tap handling run before the screen is expected to
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(image.isFinishing());

        // the author: another user's page for others, the own profile for the author
        view(screen, R.id.name_tv).performClick();
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(author.user_id, ((User) other.getParcelableExtra("extra:user")).user_id);
        // Once the viewer is the author, the avatar leads to the own profile instead.
        App.getInstance().saveUser(author);
        view(screen, R.id.avatar_iv).performClick();
        assertEquals(UserInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsPagePostDeleteAndCopy() {
        AppHost.newUser("丙");
        Active a = create("读书会");
        ActiveBiz biz = new ActiveBiz();
        // Eleven comments, one more than the first page of ten holds.
        for (int i = 1; i <= 11; i++) {
            String content = "评论" + i;
            AppHost.await(biz, () -> biz.takeActiveMsg(a.id, content));
        }
        AppHost.newUser("丁");
        ActiveDetailActivity screen = open(a);
        View header = row(screen, 0);
        ListView lv = list(screen);
        // the header and the first page of 10; the last row brings the rest
        assertEquals(11, lv.getCount());
        lv.setSelection(lv.getCount() - 1);
        AppHost.waitFor(() -> lv.getCount() == 12, 10000);
        assertEquals("评论1", item(screen, 11).content);

        type(screen, "你好");
        assertEquals(View.GONE, view(screen, R.id.edit_comment_ll).getVisibility());
        // The count and the new row update before the server answers; the row's id is null until
        // it does.
        assertEquals("12", text(header, R.id.comment_num_tv));
        assertEquals("你好", item(screen, 1).content);
        assertNull(item(screen, 1).id);
        AppHost.waitFor(() -> item(screen, 1).id != null, 10000);
        assertEquals("你好", item(screen, 1).content);
        // Header, eleven older comments and the new one.
        assertEquals(13, lv.getCount());

        View mine = row(screen, 1);
        // Only the viewer's own comment shows a delete button.
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.del_tv).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.del_tv).getVisibility());
        mine.findViewById(R.id.del_tv).performClick();
        // The count drops right away, and the next comment moves up to position 1.
        assertEquals("11", text(header, R.id.comment_num_tv));
        assertEquals("评论11", item(screen, 1).content);
        AppHost.waitFor(() -> details(a.id).comment_count.equals("11"), 10000);

        row(screen, 0).findViewById(R.id.content_tv).performLongClick();
        // The first item of the long-press dialog copies the introduction to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("介绍读书会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commentAsksForLoginAndEmptyTextOnlyClosesTheEditor() {
        AppHost.newUser("丑");
        Active a = create("茶话会");
        // Logged out, the comment button starts the login screen instead of opening the editor.
        App.getInstance().clearUserCache();
        ActiveDetailActivity screen = open(a);
        view(screen, R.id.comment_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, view(screen, R.id.edit_comment_ll).getVisibility());

        AppHost.newUser("寅");
        // A text of spaces closes the editor and adds nothing: the count stays 0 and the list
        // holds only the header.
        type(screen, "   ");
        assertEquals(View.GONE, view(screen, R.id.edit_comment_ll).getVisibility());
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.comment_num_tv));
        assertEquals(1, list(screen).getCount());
    }

    @Test
    public void joinAndCancel() {
        AppHost.newUser("戊");
        Active a = create("跑步");
        AppHost.newUser("己");
        ActiveDetailActivity screen = open(a);
        TextView join = view(screen, R.id.join_btn);
        TextView num = view(screen, R.id.join_num_tv);
        join.performClick();
        // Text and count change at once; the toast and regist_flag confirm the server's answer.
        assertEquals("取消参加", join.getText().toString());
        assertEquals("1/5", num.getText().toString());
        AppHost.waitFor(() -> "参加状态已更新".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("1", details(a.id).regist_flag);

        // Cancelling asks for confirmation first; only the positive button undoes the join.
        join.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消参加这个活动吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("参加", join.getText().toString());
        assertEquals("0/5", num.getText().toString());
        AppHost.waitFor(() -> details(a.id).register_count.equals("0"), 10000);
    }

    @Test
    public void joinRefusals() {
        AppHost.newUser("庚");
        // Sign-up closed an hour ago.
        Active closed = create("已截止", System.currentTimeMillis() - HOUR, 5);
        Active full = create("满员", System.currentTimeMillis() + HOUR / 2, 1);
        Active last = create("最后一位", System.currentTimeMillis() + HOUR / 2, 1);
        AppHost.newUser("辛");
        // The only place of this activity is taken by another user before the test looks.
        join(full);

        App.getInstance().clearUserCache();
        ActiveDetailActivity screen = open(closed);
        view(screen, R.id.join_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        AppHost.newUser("壬");
        view(screen, R.id.join_btn).performClick();
        // Once logged in, the closed activity gives a toast and not a dialog.
        assertEquals("报名已截止", ShadowToast.getTextOfLatestToast());

        screen = open(full);
        view(screen, R.id.join_btn).performClick();
        // A full activity gives a dialog, and the button keeps its join text.
        assertEquals("报名人数已满", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("参加", ((TextView) view(screen, R.id.join_btn)).getText().toString());

        // someone else takes the last place after the screen showed it free
        screen = open(last);
        User me = App.getInstance().getLoginUser();
        AppHost.newUser("癸");
        // Another user takes the last place while this screen still shows it free; the original
        // user is then restored.
        join(last);
        App.getInstance().saveUser(me);
        view(screen, R.id.join_btn).performClick();
        AppHost.waitFor(() -> "活动人数已满".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The server refuses with a toast and reports flag 2 for this user.
        assertEquals("2", details(last.id).regist_flag);
    }

    @Test
    public void registeredUsersInTheDrawerAndTheDialer() {
        User author = AppHost.newUser("子");
        Active a = create("骑行");
        User joiner = AppHost.newUser("丑");
        join(a);
        App.getInstance().saveUser(author);
        ActiveDetailActivity screen = open(a);
        // The count opens the drawer listing who has joined.
        view(screen, R.id.join_num_tv).performClick();
        DrawerLayout drawer = view(screen, R.id.drawer_layout);
        ListView users = view(screen, R.id.join_lv);
        View root = screen.getWindow().getDecorView();
        // Drawing the root on each poll lets the drawer's slide advance until it is open and shows
        // its row.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // the drawer slides while frames are drawn
        AppHost.waitFor(() -> {
            root.draw(canvas);
            return drawer.isDrawerOpen(Gravity.RIGHT) && users.getChildCount() == 1;
        }, 10000);
        // A row shows the joiner's name and phone.
        assertEquals("丑\n" + joiner.phone + "\n", AppHost.texts(users.getChildAt(0)));
        assertEquals(View.GONE, view(screen, R.id.no_content_tv).getVisibility());

        users.performItemClick(users.getChildAt(0), 0, 0);
        // Tapping a row opens the dialer with that phone number without calling it.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + joiner.phone, dial.getDataString());
    }

    static void install(Activity screen, String pkg, String cls) throws Exception {
        ComponentName component = new ComponentName(pkg, cls);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registers a component with a text/plain SEND filter so the screen's share intent finds
        // an app to open.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static void share(ActiveDetailActivity screen, int button) {
        view(screen, R.id.share_btn).performClick();
        // Share opens a dialog, and the given button inside it picks the target.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void shareToQQWeiboWeixinAndMoments() throws Exception {
        AppHost.newUser("寅");
        Active a = create("观影");
        ActiveDetailActivity screen = open(a);
        install(screen, "com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        install(screen, "com.sina.weibo", "com.sina.weibo.ShareActivity");
        install(screen, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        install(screen, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        // Shares must carry the activity's page URL built from its id.
        String url = "https://www.service.example:8888/share/active.html?id=" + a.id;

        share(screen, R.id.qq_btn);
        ShadowActivity.IntentForResult qq = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        assertEquals(url, qq.intent.getStringExtra("targetUrl"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first target is started for a result; RESULT_OK gives the success toast.
        shadowOf(screen).receiveResult(qq.intent, Activity.RESULT_OK, new Intent());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Clearing the queue makes the next getNextStartedActivity return the following share, not
        // an older entry.
        shadowOf(screen).clearNextStartedActivities();

        share(screen, R.id.weibo_btn);
        Intent weibo = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        share(screen, R.id.weixin_btn);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        share(screen, R.id.weixin_circle_btn);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Each of the four shares is reported to the server, so the forward count reaches 4.
        AppHost.waitFor(() -> details(a.id).forward_count.equals("4"), 10000);
        details(a.id);
        // the server's answers to the reports show nothing more
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void sharesThatFailAreNotCounted() throws Exception {
        AppHost.newUser("卯");
        Active a = create("聚餐");
        ActiveDetailActivity screen = open(a);
        share(screen, R.id.weibo_btn);
        // With no app installed for it, a share fails at once, and nothing is started.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        share(screen, R.id.qq_btn);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        install(screen, "com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        ShadowToast.reset();
        share(screen, R.id.qq_btn);
        ShadowActivity.IntentForResult qq = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result counts as a failure and is not reported, so the count stays 0.
        shadowOf(screen).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", details(a.id).forward_count);
    }

    @Test
    public void addressOpensTheMap() {
        AppHost.newUser("辰");
        Active a = create("野餐");
        ActiveDetailActivity screen = open(a);
        view(screen, R.id.address_ll).performClick();
        MapActivity map = AppHost.next(screen);
        // The map title is the place name and its centre is the stored coordinates.
        assertEquals("人民广场", ((TextView) map.findViewById(R.id.title_tv)).getText().toString());
        MapView mapView = map.findViewById(R.id.map_mv);
        assertEquals(31.2304, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4737, mapView.getMap().getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void endedActivityOpensInSpitslotMode() {
        AppHost.newUser("巳");
        long now = System.currentTimeMillis();
        // Starts now, sign-up closes in 3 s and the activity ends in 4 s; the join happens before
        // the close, then the test waits past the end.
        Active a = create("旧活动", now, now + 4000, now + 3000, 5, null);
        join(a);
        AppHost.waitFor(() -> System.currentTimeMillis() > now + 4000, 10000);
        User me = App.getInstance().getLoginUser();

        // who did not join sees no bottom bar
        AppHost.newUser("午");
        // Someone who did not join an ended activity gets no bottom bar.
        assertEquals(View.GONE, view(open(a), R.id.bottom_ll).getVisibility());

        App.getInstance().saveUser(me);
        ActiveDetailActivity screen = open(a);
        // A joiner gets the comment button relabelled "吐槽", no join button and the ended-state
        // icon.
        assertEquals("吐槽", ((TextView) view(screen, R.id.comment_btn)).getText().toString());
        assertEquals(View.GONE, view(screen, R.id.join_btn).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.bottom_ll).getVisibility());
        assertEquals(R.mipmap.active_state_after_ic,
                shadowOf(((ImageView) view(screen, R.id.state_iv)).getDrawable()).getCreatedFromResId());

        // Comments still post and delete as before, both on screen and on the server.
        type(screen, "太好玩了");
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.comment_num_tv));
        AppHost.waitFor(() -> list(screen).getCount() == 2 && item(screen, 1).id != null, 10000);
        assertEquals("1", details(a.id).comment_count);
        row(screen, 1).findViewById(R.id.del_tv).performClick();
        assertEquals("0", text(row(screen, 0), R.id.comment_num_tv));
        AppHost.waitFor(() -> details(a.id).comment_count.equals("0"), 10000);
    }
}

/*
 * Tests the dating, spitslot and manage lists on the main screen and its tiles. Activities and
 * messages are made through the business classes, and the screens are then driven and read. A
 * request counts as finished by the library's progress broadcasts: settle waits until every shown
 * progress has a matching hide. For that reason, each helper that clicks, searches, scrolls or
 * pulls ends with settle before any rows are read. The logged-in user is whoever App saved last,
 * so tests switch users with saveUser or clearUserCache.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrorix.fingerdating.activity.ActiveCreateActivity;
import com.ixrorix.fingerdating.activity.ActiveDetailActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.ManageForInviteActivity;
import com.ixrorix.fingerdating.activity.ManageForJoinActivity;
import com.ixrorix.fingerdating.activity.ManageForMeActivity;
import com.ixrorix.fingerdating.activity.fragment.DatingFragment;
import com.ixrorix.fingerdating.activity.fragment.SpitslotFragment;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Spitslot;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.quanenix.lib.widget.ClearEditText;
import com.quanenix.lib.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The dating, spitslot and manage lists against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** Requests sent by screens so far (their loading broadcasts), asked (true) or answered. */
    static int requests(boolean asked) {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only progress broadcasts count: extra:show true marks a request sent and false one
            // answered. A broadcast without the extra gets the default !asked, which never equals
            // asked, so it counts in neither tally.
            if (i.getAction().endsWith(".lib.PROGRESS") && i.getBooleanExtra("extra:show", !asked) == asked) {
                n++;
            }
        }
        return n;
    }

    /** Waits until every request a screen sent is answered. */
    static void settle() {
        // Idling first lets clicks post and send their requests; without it, both tallies could
        // still be equal before anything was asked.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.waitFor(() -> requests(true) == requests(false), 10000);
    }

    /** Creates an activity through the app as the logged-in user (invited: user ids); its id. */
    static String create(String name, long close, long end, String... invited) {
        Active a = new Active();
        a.active_name = name;
        a.introduce = "介绍";
        // Times are epoch milliseconds written as strings; the activity starts now, and the caller
        // picks when sign-up closes and when it ends.
        a.start_time = String.valueOf(System.currentTimeMillis());
        a.close_time = String.valueOf(close);
        a.end_time = String.valueOf(end);
        a.max_register = "5";
        a.active_place = "天安门";
        ActiveBiz biz = new ActiveBiz();
        // The answer to createActive is the new activity's id.
        return (String) AppHost.await(biz, () -> biz.createActive(a, Arrays.asList(invited)));
    }

    static String create(String name, String... invited) {
        // Both close and end fall one day (86,400,000 ms) ahead, so the activity stays open for
        // the whole test.
        long day = System.currentTimeMillis() + 86400000L;
        return create(name, day, day, invited);
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static PullToRefreshListView list(View root) {
        return root.findViewById(R.id.list_lv);
    }

    /** Activity names or spitslot texts of the rows, in order. */
    static List<String> rows(PullToRefreshListView lv) {
        ListAdapter adapter = lv.getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The search header's item is neither type and is skipped, so the result holds only
            // data rows.
            Object o = adapter.getItem(i);
            if (o instanceof Active) {
                out.add(((Active) o).active_name);
            } else if (o instanceof Spitslot) {
                out.add(((Spitslot) o).content);
            }
        }
        return out;
    }

    static List<String> names(String key, int from, int to) {
        List<String> out = new ArrayList<>();
        // Counts down to match the lists' newest-first order: names("k", 2, 11) gives k11, k10 …
        // k02, with the same two-digit suffix that the tests use in create.
        for (int i = to; i >= from; i--) {
            out.add(key + String.format("%02d", i));
        }
        return out;
    }

    static void search(View root, String key) {
        ClearEditText et = root.findViewById(R.id.search_et);
        et.setText(key);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Taps the search box's clear icon. */
    static void clear(View root) {
        ClearEditText et = root.findViewById(R.id.search_et);
        long t = SystemClock.uptimeMillis();
        // Lifting one pixel in from the right edge hits the clear icon.
        et.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, et.getWidth() - 1, 5, 0));
        assertEquals("", et.getText().toString());
        settle();
    }

    static void scrollToEnd(PullToRefreshListView lv) {
        ListView list = lv.getRefreshableView();
        // Selecting the last row brings the list to its end, which makes it ask for the next page.
        list.setSelection(list.getCount() - 1);
        // The condition holds at once, so this only idles the main looper, letting the scroll's
        // posted work run before settle counts requests.
        AppHost.waitFor(() -> true, 0);
        settle();
    }

    /** Pulls the list down by 300 px. */
    static void pullDown(PullToRefreshListView lv) {
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // After the touch at y 20, the moves go to y 100, 200 and 300; the next step, 400, passes
        // 320 and ends the loop.
        for (int y = 100; y <= 320; y += 100) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 320, 0));
        settle();
    }

    static Intent assertStarted(Activity from, Class<?> cls) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void assertOpensDetail(Activity from, String activeId) {
        Intent intent = assertStarted(from, ActiveDetailActivity.class);
        assertEquals(activeId, ((Active) intent.getParcelableExtra("extra:active")).id);
    }

    /** Starts MainActivity on tab tabId; atOnce: the rows its list showed as soon as it was made. */
    static MainActivity startMain(int tabId, List<String> atOnce) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // The callback is registered after create but before start, so it sees the list fragment's
        // view the moment it is made, before any request is answered; the rows then are the cached
        // page.
        c.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (v.findViewById(R.id.list_lv) != null) {
                    // Clearing the list first means only the last list view made is kept.
                    atOnce.clear();
                    atOnce.addAll(rows(list(v)));
                }
            }
        }, false);
        MainActivity main = c.start().postCreate(null).resume().visible().get();
        main.findViewById(tabId).performClick();
        settle();
        return main;
    }

    @Test
    public void datingShowsCachedPageAtOnceThenRefreshes() {
        AppHost.newUser("缓存");
        String first = "C" + System.nanoTime();
        create(first);
        // This first start loads the list once, leaving a cached page with first on top.
        startMain(R.id.dating_rb, new ArrayList<>());
        String second = first + "b";
        create(second);

        List<String> atOnce = new ArrayList<>();
        MainActivity main = startMain(R.id.dating_rb, atOnce);
        // Before any answer arrives, the list shows the cached page, which lacks second.
        assertEquals(first, atOnce.get(0));
        PullToRefreshListView lv = list(fragment(main, DatingFragment.class).getView());
        // After settle, the fresh page puts second on top and holds the page size of ten.
        assertEquals(second, rows(lv).get(0));
        assertEquals(10, rows(lv).size());

        String third = first + "c";
        create(third);
        pullDown(lv);
        assertEquals(third, rows(lv).get(0));
        assertEquals(10, rows(lv).size());
    }

    @Test
    public void datingPagesSearchesAndClears() {
        AppHost.newUser("约会");
        String key = "D" + System.nanoTime() + "a";
        for (int i = 0; i < 12; i++) {
            create(key + String.format("%02d", i));
        }
        MainActivity main = startMain(R.id.dating_rb, new ArrayList<>());
        View root = fragment(main, DatingFragment.class).getView();
        PullToRefreshListView lv = list(root);
        View noContent = root.findViewById(R.id.no_content_tv);

        search(root, key);
        // Twelve activities exist, so the first page holds the ten newest, 11 down to 02.
        assertEquals(names(key, 2, 11), rows(lv));
        scrollToEnd(lv);
        assertEquals(names(key, 0, 11), rows(lv));
        // the third page is empty: paging stops, and so does a repeated search
        int asked = requests(true);
        scrollToEnd(lv);
        // The third scroll asks once and gets nothing back; after that, neither scrolling nor
        // repeating the same search sends another request.
        assertEquals(asked + 1, requests(true));
        scrollToEnd(lv);
        search(root, key);
        assertEquals(asked + 1, requests(true));
        assertEquals(12, rows(lv).size());

        search(root, key + "07");
        assertEquals(Collections.singletonList(key + "07"), rows(lv));
        search(root, key + "x");
        assertEquals(0, rows(lv).size());
        assertEquals(View.VISIBLE, noContent.getVisibility());

        clear(root);
        assertEquals(names(key, 2, 11), rows(lv));
        assertEquals(View.INVISIBLE, noContent.getVisibility());
    }

    @Test
    public void datingRowOpensDetailAndCreateReloads() {
        AppHost.newUser("创建");
        String id = create("R" + System.nanoTime());
        MainActivity main = startMain(R.id.dating_rb, new ArrayList<>());
        PullToRefreshListView lv = list(fragment(main, DatingFragment.class).getView());
        assertFalse(lv.getRefreshableView().getAdapter().isEnabled(0)); // the search header takes no taps
        lv.getRefreshableView().performItemClick(null, 1, 0); // below the search header
        assertOpensDetail(main, id);

        main.findViewById(R.id.create_btn).performClick();
        Intent request = assertStarted(main, ActiveCreateActivity.class);
        String made = "R" + System.nanoTime();
        create(made);
        // Feeding the create screen's OK result back to main makes it reload, putting the activity
        // just made on top.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        settle();
        assertEquals(made, rows(lv).get(0));
    }

    @Test
    public void loggedOutButtonsAskForLogin() {
        App.getInstance().clearUserCache();
        MainActivity main = startMain(R.id.confide_rb, new ArrayList<>());
        // Switching to the manage tab and idling makes its tiles present for the loop below.
        main.findViewById(R.id.manager_rb).performClick();
        shadowOf(main.getMainLooper()).idle();
        // With no user saved, each of these five buttons starts the login screen instead of its
        // own screen.
        for (int id : new int[]{R.id.create_btn, R.id.spitslot_btn, R.id.me_ll, R.id.join_ll, R.id.invite_ll}) {
            main.findViewById(id).performClick();
            assertStarted(main, LoginActivity.class);
        }
    }

    @Test
    public void spitslotPagesSearchesAndOpensDetail() {
        AppHost.newUser("吐槽");
        String key = "S" + System.nanoTime();
        long end = System.currentTimeMillis() + 4000;
        String id = create(key + "活动", end, end);
        ActiveBiz biz = new ActiveBiz();
        AppHost.await(biz, () -> biz.registerActive(id, "1"));
        // The user joins first, then the test waits until the end time, four seconds after
        // creation, has passed before posting twelve messages.
        AppHost.waitFor(() -> System.currentTimeMillis() > end, 10000);
        for (int i = 0; i < 12; i++) {
            String text = key + String.format("s%02d", i);
            AppHost.await(biz, () -> biz.takeSpitslotMsg(id, text));
        }

        MainActivity main = startMain(R.id.confide_rb, new ArrayList<>());
        View root = fragment(main, SpitslotFragment.class).getView();
        PullToRefreshListView lv = list(root);
        assertEquals(names(key + "s", 2, 11), rows(lv));
        search(root, key);
        // The key matches all twelve messages, so the search shows the same first page.
        assertEquals(names(key + "s", 2, 11), rows(lv));
        scrollToEnd(lv);
        assertEquals(names(key + "s", 0, 11), rows(lv));
        search(root, key + "s07");
        assertEquals(Collections.singletonList(key + "s07"), rows(lv));
        assertFalse(lv.getRefreshableView().getAdapter().isEnabled(0)); // the search header takes no taps
        lv.getRefreshableView().performItemClick(null, 1, 0); // below the search header
        assertOpensDetail(main, id);
        clear(root);
        assertEquals(names(key + "s", 2, 11), rows(lv));

        main.findViewById(R.id.spitslot_btn).performClick();
        // With a user logged in, the spitslot button opens the list of joined activities.
        assertStarted(main, ManageForJoinActivity.class);

        List<String> atOnce = new ArrayList<>();
        startMain(R.id.confide_rb, atOnce);
        // A new main screen shows the cached first page as soon as its list is made.
        assertEquals(names(key + "s", 2, 11), atOnce);
    }

    static <T extends Activity> T openTile(MainActivity main, int tileId) {
        main.findViewById(tileId).performClick();
        T screen = AppHost.next(main);
        // settle waits for the new screen's first load.
        settle();
        return screen;
    }

    @Test
    public void manageListsShowMineJoinedAndInvites() {
        User b = AppHost.newUser("乙");
        // Registered last, this user stays logged in and makes all twelve activities, the last of
        // which invites the other user.
        User a = AppHost.newUser("甲");
        String key = "M" + System.nanoTime();
        for (int i = 0; i < 11; i++) {
            create(key + String.format("%02d", i));
        }
        String invite = create(key + "11", b.user_id);
        MainActivity main = startMain(R.id.manager_rb, new ArrayList<>());
        ManageForMeActivity me = openTile(main, R.id.me_ll);
        PullToRefreshListView lv = list(me.getWindow().getDecorView());
        // The invite is the newest activity, so it heads the list.
        assertEquals(names(key, 2, 11), rows(lv));
        scrollToEnd(lv);
        assertEquals(names(key, 0, 11), rows(lv));
        // This list has no search header, so position 0 is the invite.
        lv.getRefreshableView().performItemClick(null, 0, 0);
        assertOpensDetail(me, invite);

        // Switches to the invited user, who then joins the invite.
        App.getInstance().saveUser(b);
        ActiveBiz biz = new ActiveBiz();
        AppHost.await(biz, () -> biz.registerActive(invite, "1"));
        main = startMain(R.id.manager_rb, new ArrayList<>());
        ManageForJoinActivity join = openTile(main, R.id.join_ll);
        lv = list(join.getWindow().getDecorView());
        // Only the joined activity is listed.
        assertEquals(Collections.singletonList(key + "11"), rows(lv));
        lv.getRefreshableView().performItemClick(null, 0, 0);
        assertOpensDetail(join, invite);

        ManageForInviteActivity invites = openTile(main, R.id.invite_ll);
        String texts = AppHost.texts(invites.getWindow().getDecorView());
        assertTrue(texts, texts.contains("甲 邀请 乙 参加活动") && texts.contains(key + "11"));

        ManageForMeActivity none = openTile(main, R.id.me_ll);
        // The invited user made no activity, so this user's own list is empty.
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_content_tv).getVisibility());
    }
}

/*
 * Drives the friend circle screen end to end under Robolectric. Friends are registered on the
 * server and imported for a fresh logged-in user, then the circle is opened from the main screen's
 * user tab. The tests check its pinyin-sorted list with section letters, the side-bar jump, the
 * pinned header, the search and a row tap. The helpers read rows and headers straight from the
 * views and send raw touches, idling the main looper after each step so posted work has run before
 * any assertion. One test covers the empty circle, and one checks the name parser, the comparator
 * and the yes flag with no screen at all.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrorix.fingerdating.activity.CircleActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.OtherActivity;
import com.ixrorix.fingerdating.activity.fragment.UserFragment;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.utils.CharacterParser;
import com.ixrorix.fingerdating.utils.PinyinComparator;
import com.ixrorix.fingerdating.utils.YesUtil;
import com.ixrorix.fingerdating.widget.PinnedHeaderListView;
import com.ixrorix.fingerdating.widget.SideBar;
import com.quanenix.lib.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** Registers users of these names, then a user who imports their phones and stays logged in. */
    static void withFriends(String... names) {
        // The friends are kept so their phones can be imported; each newUser call also logs that
        // user in, so the order of the steps below matters.
        List<User> contacts = new ArrayList<>();
        for (String name : names) {
            contacts.add(AppHost.newUser(name));
        }
        // Registered last, this user is the one left logged in, so the import and the later
        // screens run as it, and it is not among its own friends.
        AppHost.newUser("我");
        UserBiz biz = new UserBiz();
        // await blocks until the server answers, so a refused import fails the test here rather
        // than showing up later as an empty circle.
        AppHost.await(biz, () -> biz.importContactPerson(contacts));
    }

    /** The main screen on its user tab. */
    static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.user_rb)).performClick();
        // The click switches fragments through a transaction; idling commits it so that userView
        // can find the user fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the given id on the main screen's user tab. */
    @SuppressWarnings("unchecked")
    static <T extends View> T userView(MainActivity main, int id) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserFragment) {
                // The first UserFragment found wins, and its view must already exist, which the
                // idle in userTab ensures.
                return (T) fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no user tab");
    }

    /** The names of the list's rows, with "[X]" before a row that shows the letter header X. */
    static String rows(PinnedHeaderListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so the header's visibility
            // reflects position i alone and not a recycled row.
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.contact_parent_tv);
            if (header.getVisibility() == View.VISIBLE) {
                sb.append('[').append(header.getText()).append(']');
            }
            sb.append(((TextView) row.findViewById(R.id.name_tv)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling lets the handlers posted by the touch run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the header the list pins over its top row. */
    static String pinnedHeader(PinnedHeaderListView list) throws Exception {
        // mHeaderView is the list's private pinned header, read by reflection because nothing
        // public exposes what is drawn over the top row.
        Field field = PinnedHeaderListView.class.getDeclaredField("mHeaderView");
        field.setAccessible(true);
        return ((TextView) ((View) field.get(list)).findViewById(R.id.header_tv)).getText().toString();
    }

    @Test
    public void circleSortsFriendsByPinyinJumpsSearchesAndOpensOther() throws Exception {
        withFriends("张三", "李四", "阿明", "007", "白云", "陈晨", "丁丁", "方芳", "高歌", "刘备");
        MainActivity main = userTab();
        userView(main, R.id.circle_btn).performClick();
        CircleActivity circle = AppHost.next(main);
        PinnedHeaderListView list = circle.findViewById(R.id.list_lv);
        // Ten friends were imported, so a count of exactly ten means the load has finished and the
        // logged-in user is not listed.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 10, 10000);

        // A section letter shows only on its section's first row, so both L names share one
        // header, and a name that starts with a digit falls under # after Z.
        assertEquals("[A]阿明 [B]白云 [C]陈晨 [D]丁丁 [F]方芳 [G]高歌 [L]李四 刘备 [Z]张三 [#]007", rows(list));
        assertEquals(View.GONE, circle.findViewById(R.id.no_content_tv).getVisibility());
        assertEquals("A", pinnedHeader(list));

        // the side bar's "F" (sixth of A-Z and #) jumps to its section, shown in dialog_tv
        SideBar bar = circle.findViewById(R.id.side_bar);
        TextView dialog = circle.findViewById(R.id.dialog_tv);
        // With 27 equal slots, 5.5/27 of the height is the middle of slot index 5, which is F.
        touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5.5f / 27);
        assertEquals("F", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // F's first row is index 4: the A, B, C and D rows sit at 0 to 3, and there is no E
        // section.
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals("F", pinnedHeader(list));
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() * 5.5f / 27);
        assertEquals(View.GONE, dialog.getVisibility());

        // the search keeps the names holding the key, its clear brings all back
        ClearEditText search = circle.findViewById(R.id.search_et);
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[L]李四", rows(list));
        // Lifting one pixel in from the right edge hits the clear icon.
        touch(search, MotionEvent.ACTION_UP, search.getWidth() - 1, 5);
        assertEquals("", search.getText().toString());
        assertEquals(10, list.getAdapter().getCount());

        // Position 6 is the first L row (A0 B1 C2 D3 F4 G5 L6), whose name the opened profile must
        // show.
        list.performItemClick(list.getChildAt(0), 6, 0);
        OtherActivity other = AppHost.next(circle);
        assertTrue(AppHost.texts(other.getWindow().getDecorView()).contains("李四"));
    }

    @Test
    public void circleWithoutFriendsSaysSo() {
        // This user imports no contacts, so the circle has nothing to list.
        AppHost.newUser("独行侠");
        MainActivity main = userTab();
        userView(main, R.id.circle_btn).performClick();
        CircleActivity circle = AppHost.next(main);
        View none = circle.findViewById(R.id.no_content_tv);
        // The test waits on the empty notice rather than on the count, since the count is also
        // zero before the load.
        AppHost.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, ((PinnedHeaderListView) circle.findViewById(R.id.list_lv)).getAdapter().getCount());
    }

    @Test
    public void namesSortByPinyinWithHashLastAndZeroIsYes() {
        CharacterParser parser = new CharacterParser();
        // Chinese characters turn into their pinyin letters and other characters pass through
        // unchanged, as the digits below show.
        assertEquals("zhangsana", parser.getSelling("张三a"));
        assertEquals("007", parser.getSelling("007"));
        List<User> users = new ArrayList<>();
        for (String letters : new String[]{"#", "Z", "B", "#", "A"}) {
            User user = new User();
            user.sortLetters = letters;
            users.add(user);
        }
        Collections.sort(users, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (User user : users) {
            order.append(user.sortLetters);
        }
        // Letters sort in alphabet order, and every # entry goes after all of them.
        assertEquals("ABZ##", order.toString());
        // Only "0" counts as yes; "1" and null do not.
        assertTrue(YesUtil.isYes("0") && !YesUtil.isYes("1") && !YesUtil.isYes(null));
    }
}

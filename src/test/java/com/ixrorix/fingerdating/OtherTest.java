/*
 * Checks OtherActivity, the profile page of another user: its intro, hobby boxes, counts, created
 * and joined activities, the links to its follow and fan lists, and the follow button. Data is
 * seeded on the server through ActiveBiz and UserBiz with AppHost.await, and each AppHost.newUser
 * call makes that user the one acting, as the later row and count assertions bear out, so call
 * order decides who creates, registers and follows. Helpers open the page with a user extra, open
 * the circle screen behind a count and read back the server's view of following.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixrorix.fingerdating.activity.ActiveDetailActivity;
import com.ixrorix.fingerdating.activity.CircleActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.OtherActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.HobbyType;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.ActiveBiz;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.widget.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtherTest {

    /** Creates an activity of the logged-in user, open for a day from now; returns its id. */
    static String createActive(String name) {
        // Name and introduction share one text; close and start are an hour ahead and end a day
        // ahead, so now=0 gives start "3600000" and end "86400000" in milliseconds.
        Active active = new Active();
        active.active_name = active.introduce = name;
        long now = System.currentTimeMillis();
        active.close_time = active.start_time = String.valueOf(now + 3600000L);
        active.end_time = String.valueOf(now + 86400000L);
        active.max_register = "10";
        active.active_place = "人民公园";
        ActiveBiz biz = new ActiveBiz();
        // The activity is created with an empty image list; await returns the biz result, here the
        // new id.
        return (String) AppHost.await(biz, () -> biz.createActive(active, new ArrayList<>()));
    }

    static OtherActivity open(User user) {
        Intent intent = new Intent(App.getInstance(), OtherActivity.class).putExtra("extra:user", user);
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }

    /** Opens the circle screen from the given count of the page and waits for its rows. */
    static String circle(OtherActivity page, int viewId, int rows) {
        page.findViewById(viewId).performClick();
        CircleActivity circle = AppHost.next(page);
        PinnedHeaderListView list = circle.findViewById(R.id.list_lv);
        AppHost.waitFor(() -> list.getAdapter().getCount() == rows, 10000);
        // Title and rows are joined into one string so a single assertion covers both.
        return ((TextView) circle.findViewById(R.id.title_tv)).getText() + " " + CircleTest.rows(list);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void otherShowsProfileCountsAndActivities() {
        User host = AppHost.newUser("东道主");
        String hike = createActive("爬山");
        User other = AppHost.newUser("小明");
        createActive("读书会");
        ActiveBiz activeBiz = new ActiveBiz();
        // At this point 小明 is the acting user, so 小明 joins 东道主's 爬山.
        AppHost.await(activeBiz, () -> activeBiz.registerActive(hike, "1"));
        UserBiz userBiz = new UserBiz();
        // 小明 follows 东道主, which becomes the follow count of 1 below.
        AppHost.await(userBiz, () -> userBiz.att(host.user_id, "0"));
        other.intro = "爱爬山";
        other.hobby = new ArrayList<>();
        other.hobby.add(HobbyType.EAT.getHobby());
        other.hobby.add(HobbyType.PLAY.getHobby());
        AppHost.await(userBiz, () -> userBiz.updateUserInfo(other));
        AppHost.newUser("粉丝乙");
        // 粉丝乙 follows 小明, giving the fan count of 1 and remaining the viewer of the page.
        AppHost.await(userBiz, () -> userBiz.att(other.user_id, "0"));

        // Only id and realname are passed, so the page must fetch intro, hobbies and counts
        // itself; waiting for the intro confirms that fetch.
        User shown = new User(other.user_id);
        shown.realname = other.realname;
        OtherActivity page = open(shown);
        TextView intro = page.findViewById(R.id.intro_tv);
        AppHost.waitFor(() -> intro.getText().toString().equals("爱爬山"), 10000);
        StringBuilder ticked = new StringBuilder();
        for (int id : new int[]{R.id.eat_cb, R.id.drink_cb, R.id.play_cb, R.id.happy_cb, R.id.buy_cb}) {
            ticked.append(((CheckBox) page.findViewById(id)).isChecked() ? 'x' : '-');
        }
        // One mark per box in order eat, drink, play, happy, buy; with EAT and PLAY set this reads
        // "x-x--".
        assertEquals("x-x--", ticked.toString());

        ExpandableListView list = page.findViewById(R.id.list_lv);
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // Whitespace is collapsed so the rows compare as one line.
        String rows = AppHost.texts(list).replaceAll("\\s+", " ");
        assertTrue(rows, rows.startsWith("小明 爱爬山 关注 1 粉丝 1 ") && rows.contains("TA创建的 小明 读书会 ") && rows.contains("我参加的 东道主 爬山 "));

        assertEquals("关注 [D]东道主", circle(page, R.id.att_tv, 1));
        assertEquals("粉丝 [F]粉丝乙", circle(page, R.id.fans_tv, 1));

        // Flat position 4 reaches the joined 爬山 row, as the detail title confirms.
        list.performItemClick(null, 4, 0);
        ActiveDetailActivity detail = AppHost.next(page);
        TextView title = detail.findViewById(R.id.title_tv);
        AppHost.waitFor(() -> title.getText().toString().equals("爬山"), 10000);
    }

    @Test
    public void followNeedsLoginUnfollowNeedsConfirmAndTheUserTabFollows() {
        User other = AppHost.newUser("小红");
        User me = AppHost.newUser("我");
        // Clearing the cached user leaves the app logged out, so following first requires login.
        App.getInstance().clearUserCache();
        MainActivity main = CircleTest.userTab();
        TextView myFollowing = CircleTest.userView(main, R.id.att_tv);
        OtherActivity page = open(other);
        TextView button = page.findViewById(R.id.att_btn);
        TextView fans = page.findViewById(R.id.fans_tv);
        // The button becomes visible only after the profile has loaded.
        AppHost.waitFor(() -> button.getVisibility() == View.VISIBLE, 10000);

        button.performClick();
        // A follow attempt while logged out opens login and leaves the fan count at 0.
        LoginActivity login = AppHost.next(page);
        assertEquals("粉丝 0", fans.getText().toString());
        ((TextView) login.findViewById(R.id.account_et)).setText(me.phone);
        ((TextView) login.findViewById(R.id.psw_et)).setText("123456");
        login.findViewById(R.id.login_tv).performClick();
        AppHost.waitFor(() -> App.getInstance().isLogined(), 10000);

        button.performClick();
        // Once logged in, the click follows at once: the button turns to 取消关注 and fans rise to 1,
        // and the user tab's follow count updates.
        assertEquals("取消关注 粉丝 1", button.getText() + " " + fans.getText());
        AppHost.waitFor(() -> myFollowing.getText().toString().equals("关注 1"), 10000);
        // serverSays gives the attention flag then the fan count; here the server reports flag 0
        // and one fan.
        assertEquals("0 1", serverSays(other));

        // Unfollowing asks first; nothing changes until the positive button is clicked and idle()
        // runs the posted update.
        button.performClick();
        assertEquals("取消关注 粉丝 1", button.getText() + " " + fans.getText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关注 粉丝 0", button.getText() + " " + fans.getText());
        AppHost.waitFor(() -> myFollowing.getText().toString().equals("关注 0"), 10000);
        assertEquals("1 0", serverSays(other));
    }

    /** The viewer's attention_flag and the fans count of the user, as the server has them. */
    static String serverSays(User user) {
        UserBiz biz = new UserBiz();
        // await returns the biz result, cast here to User.
        User answer = (User) AppHost.await(biz, () -> biz.getOtherUserInfo(user.user_id));
        return answer.attention_flag + " " + answer.fans;
    }
}

package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorix.fingerdating.activity.ImageSelectActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.UserInfoActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Hobby;
import com.ixrorix.fingerdating.bean.HobbyType;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** The logged-in user as the server has it. */
    static User serverUser() {
        UserBiz biz = new UserBiz();
        return (User) AppHost.await(biz, biz::getUserInfo);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsStoredThenServerUserAndSaves() {
        User me = AppHost.newUser("旧名");
        User changed = serverUser();
        changed.intro = "服务器上的简介";
        changed.hobby = new ArrayList<>();
        changed.hobby.add(HobbyType.BUY.getHobby());
        UserBiz biz = new UserBiz();
        AppHost.await(biz, () -> biz.updateUserInfo(changed));
        MainActivity main = CircleTest.userTab();

        CircleTest.userView(main, R.id.user_ll).performClick();
        UserInfoActivity info = AppHost.next(main);
        AppHost.waitFor(() -> text(info, R.id.intro_et).equals("服务器上的简介"), 10000);
        assertTrue(((CheckBox) info.findViewById(R.id.buy_cb)).isChecked());

        EditText name = info.findViewById(R.id.name_et);
        EditText phone = info.findViewById(R.id.phone_et);
        name.setText(" ");
        phone.setText("");
        info.findViewById(R.id.yes_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("新名");
        info.findViewById(R.id.yes_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        phone.setText(me.phone);
        ((EditText) info.findViewById(R.id.intro_et)).setText("爱吃也爱玩");
        ((CheckBox) info.findViewById(R.id.buy_cb)).setChecked(false);
        ((CheckBox) info.findViewById(R.id.eat_cb)).setChecked(true);
        ((CheckBox) info.findViewById(R.id.play_cb)).setChecked(true);
        info.findViewById(R.id.yes_btn).performClick();
        AppHost.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("新名", ((TextView) CircleTest.userView(main, R.id.name_tv)).getText().toString());

        User saved = serverUser();
        StringBuilder hobbies = new StringBuilder();
        for (Hobby hobby : saved.hobby) {
            hobbies.append("0".equals(hobby.hobby_flag) ? hobby.hobby_desc : "");
        }
        assertEquals("新名 " + me.phone + " 爱吃也爱玩 吃玩", saved.realname + " " + saved.phone + " " + saved.intro + " " + hobbies);
    }

    @Test
    public void profileKeepsTheStoredUserWhenTheServerRefuses() {
        User stored = new User("0");
        stored.realname = "本地名";
        stored.phone = "13900000000";
        App.getInstance().saveUser(stored);
        MainActivity main = CircleTest.userTab();
        CircleTest.userView(main, R.id.user_ll).performClick();
        UserInfoActivity info = AppHost.next(main);
        AppHost.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("本地名 13900000000", text(info, R.id.name_et) + " " + text(info, R.id.phone_et));
    }
}

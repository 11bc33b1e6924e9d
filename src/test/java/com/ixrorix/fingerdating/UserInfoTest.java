/*
 * Tests the profile screen, UserInfoActivity, against the server: loading the stored and then the
 * server user, checking and saving edits, a refused request, and avatars from the camera, the
 * album and the server's list. Shared helpers drive the screen: profile() opens it and waits for
 * its dialog to close, chooseAvatar() taps one item of the avatar dialog, crop() answers the crop
 * request by writing a 120x120 PNG, and saved() waits for the success toast. serverUser() reads
 * back what the server holds, so each test checks the stored result and not only the screen.
 * Toasts and the latest dialog are shared shadow state, which is why saved() resets the toasts
 * once it has seen one.
 */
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** The logged-in user as the server has it. */
    static User serverUser() {
        // A new UserBiz on each call; AppHost.await gives back an Object, which is cast to User.
        UserBiz biz = new UserBiz();
        return (User) AppHost.await(biz, biz::getUserInfo);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsStoredThenServerUserAndSaves() {
        User me = AppHost.newUser("旧名");
        // The server copy is changed before the screen opens. An intro that differs from the
        // stored user's therefore shows that the screen replaced the stored user with the
        // server's.
        User changed = serverUser();
        changed.intro = "服务器上的简介";
        changed.hobby = new ArrayList<>();
        changed.hobby.add(HobbyType.BUY.getHobby());
        UserBiz biz = new UserBiz();
        AppHost.await(biz, () -> biz.updateUserInfo(changed));
        MainActivity main = CircleTest.userTab();
        CircleTest.userView(main, R.id.user_ll).performClick();
        UserInfoActivity info = AppHost.next(main);
        // The server's answer arrives after the screen has started, so the test waits on the intro
        // text; buy_cb being checked then mirrors the BUY hobby set above.
        AppHost.waitFor(() -> text(info, R.id.intro_et).equals("服务器上的简介"), 10000);
        assertTrue(((CheckBox) info.findViewById(R.id.buy_cb)).isChecked());

        EditText name = info.findViewById(R.id.name_et);
        EditText phone = info.findViewById(R.id.phone_et);
        // Both fields are invalid at first, and the name toast comes first, so the name is checked
        // before the phone. A name of only a space is refused like an empty one.
        name.setText(" ");
        phone.setText("");
        info.findViewById(R.id.yes_btn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("新名");
        info.findViewById(R.id.yes_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // A valid phone is restored from the created user, and the hobbies change from buy to eat
        // and play, so the saved hobbies can be told apart from the server's earlier ones.
        phone.setText(me.phone);
        ((EditText) info.findViewById(R.id.intro_et)).setText("爱吃也爱玩");
        ((CheckBox) info.findViewById(R.id.buy_cb)).setChecked(false);
        ((CheckBox) info.findViewById(R.id.eat_cb)).setChecked(true);
        ((CheckBox) info.findViewById(R.id.play_cb)).setChecked(true);
        info.findViewById(R.id.yes_btn).performClick();
        saved();
        // After saving, the user tab of the MainActivity behind the profile must already show the
        // new name.
        assertEquals("新名", ((TextView) CircleTest.userView(main, R.id.name_tv)).getText().toString());

        User saved = serverUser();
        // Only hobbies whose hobby_flag is "0" add their description, in the server's order. Eat
        // and play then give "吃玩", and buy, now unchecked, adds nothing.
        StringBuilder hobbies = new StringBuilder();
        for (Hobby hobby : saved.hobby) {
            hobbies.append("0".equals(hobby.hobby_flag) ? hobby.hobby_desc : "");
        }
        // All four fields are joined into one string, so a failure shows every field at once.
        assertEquals("新名 " + me.phone + " 爱吃也爱玩 吃玩", saved.realname + " " + saved.phone + " " + saved.intro + " " + hobbies);
    }

    @Test
    public void profileKeepsTheStoredUserWhenTheServerRefuses() {
        // The server refuses this stored user ("请先登录"), and the fields must still show the stored
        // name and phone.
        User stored = new User("0");
        stored.realname = "本地名";
        stored.phone = "13900000000";
        // The user is stored before the screen is built, because the screen shows it first.
        App.getInstance().saveUser(stored);
        UserInfoActivity info = profile();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("本地名 13900000000", text(info, R.id.name_et) + " " + text(info, R.id.phone_et));
    }

    /** Taps the avatar, then the given item of the dialog that offers camera, album and the server's. */
    static UserInfoActivity chooseAvatar(UserInfoActivity info, int item) {
        // Item 0 is the camera, 1 the album and 2 the server's list.
        info.findViewById(R.id.avatar_iv).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        // Idling the main looper lets the dialog click start its activity before the caller reads
        // the next started intent.
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /** Plays the crop app for the crop the screen asked for: checks it, writes the picture. */
    static void crop(UserInfoActivity info, Uri source) throws Exception {
        // The crop must take its source from the given uri and ask for a 120x120 output.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        assertEquals("120x120", crop.intent.getIntExtra("outputX", 0) + "x" + crop.intent.getIntExtra("outputY", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file behind the app's FileProvider uri (cache-path "images")
        try (OutputStream out = new FileOutputStream(new File(info.getCacheDir(), output.getPath()))) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is empty, so the screen has to read the cropped picture from the
        // output file it named.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The profile screen, once the server has answered. */
    static UserInfoActivity profile() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The non-null check stops the wait from passing before any dialog has appeared; the wait
        // ends once a dialog has been shown and then closed.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        return info;
    }

    /** Waits for the screen to tell that the profile was saved. */
    static void saved() {
        AppHost.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Resetting the toasts stops a later saved() from matching this save's toast.
        ShadowToast.reset();
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedUploadedAndSaved() throws Exception {
        AppHost.forgetFileRoots();
        AppHost.newUser("拍照的人");
        UserInfoActivity info = profile();
        chooseAvatar(info, 0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data; the picture is at its EXTRA_OUTPUT uri, which the crop must
        // then use as its source.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        crop(info, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        saved();
        String first = serverUser().avatar;
        // The URL is passed as the message, so a failure shows the value that was actually stored.
        assertTrue(first, first.startsWith("https://www.service.example:8888/files/"));

        chooseAvatar(info, 1);
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The album returns the picked uri as the result data, and crop() checks that this same
        // uri becomes the crop source.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        crop(info, picked);
        saved();
        String second = serverUser().avatar;
        // The second upload must give a different URL from the first.
        assertTrue(second, second.startsWith("https://www.service.example:8888/files/") && !second.equals(first));
    }

    @Test
    public void avatarFromTheServersListIsSaved() {
        AppHost.newUser("选头像的人");
        UserInfoActivity info = chooseAvatar(profile(), 2);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The server's list is opened for result with request code 4.
        assertEquals(4, pick.requestCode);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = select.findViewById(R.id.image_rv);
        // The grid is filled asynchronously, so the test waits until it shows three items. Tapping
        // the second one must finish the select screen at once.
        AppHost.waitFor(() -> grid.getChildCount() == 3, 10000);
        grid.getChildAt(1).performClick();
        assertTrue(select.isFinishing());

        // The select screen's result code and intent are handed back to the profile, as the system
        // would do when the select screen finishes.
        shadowOf(info).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        saved();
        assertEquals("https://www.service.example:8888/avatars/2.png", serverUser().avatar);
    }
}

/*
 * Covers the user tab's buttons on MainActivity and the web page: settings with and without login,
 * about, clearing caches, the version check with the update dialog's two buttons, and the
 * WebView's loading indicator. loading() reads the indicator as the latest dialog ShadowDialog
 * recorded, so settledMain waits for the dating tab's first load to close its dialog before a test
 * relies on it. Activities opened by clicks are followed with AppHost.next, and asynchronous work
 * is waited on by toast count.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrorix.fingerdating.activity.AboutActivity;
import com.ixrorix.fingerdating.activity.ActiveCreateActivity;
import com.ixrorix.fingerdating.activity.LoginActivity;
import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.ModfiyActivity;
import com.ixrorix.fingerdating.activity.SettingActivity;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Spitslot;
import com.ixrorix.fingerdating.bean.Version;
import com.ixrorix.fingerdating.constants.AppConfig;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A MainActivity whose dating tab has loaded its first page (its loading indicator is gone). */
    private static MainActivity settledMain() {
        MainActivity main = AccountTest.main();
        // A latest dialog that exists but is not showing means the first page's loader appeared
        // and was dismissed; otherwise a later loading() could see that first loader instead.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        return main;
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void settingsOpenModify() {
        // Logged out, the setting button leads to login instead of settings.
        App.getInstance().clearUserCache();
        MainActivity main = AccountTest.main();
        View tab = AccountTest.userTab(main);
        tab.findViewById(R.id.setting_btn).performClick();
        assertTrue(AppHost.next(main) instanceof LoginActivity);

        AppHost.newUser("settings");
        tab.findViewById(R.id.setting_btn).performClick();
        SettingActivity setting = AppHost.next(main);
        setting.findViewById(R.id.open_cb).performClick();
        // Toggling open_cb starts no activity.
        assertNull(shadowOf(setting).getNextStartedActivity());
        setting.findViewById(R.id.modfiy_btn).performClick();
        assertTrue(AppHost.next(setting) instanceof ModfiyActivity);
    }

    @Test
    public void aboutShowsTheVersionName() {
        MainActivity main = AccountTest.main();
        AccountTest.userTab(main).findViewById(R.id.about_btn).performClick();
        AboutActivity about = AppHost.next(main);
        // The version name, here 1.0, follows a fixed prefix and a newline.
        assertEquals("FingerDating\n版本 1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
    }

    @Test
    public void cleanEmptiesTheImageCacheAndTheListPages() throws Exception {
        MainActivity main = settledMain();
        ImageLoader loader = ImageLoader.getInstance();
        // Seeds each store the clean button must empty: memory cache, disk cache and both saved
        // list pages.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        loader.getMemoryCache().put("k", bitmap);
        loader.getDiskCache().save("https://www.service.example:8888/k.png", bitmap);
        DaoSharedPreferences.getInstance().setDatingList(new Active[]{new Active()});
        DaoSharedPreferences.getInstance().setSpitslotList(new Spitslot[]{new Spitslot()});

        AccountTest.userTab(main).findViewById(R.id.clean_btn).performClick();
        // The loader shows during cleaning and is gone by the time the toast appears.
        assertTrue(loading());
        // Exactly one toast marks the end of the clean.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1, 10000);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        assertNull(loader.getMemoryCache().get("k"));
        assertFalse(loader.getDiskCache().get("https://www.service.example:8888/k.png").exists());
        assertNull(DaoSharedPreferences.getInstance().getDatingList());
        assertNull(DaoSharedPreferences.getInstance().getSpitslotList());
    }

    @Test
    public void versionCheckToastsTheNewestOrOffersTheUpdate() {
        MainActivity main = settledMain();
        AccountTest.userTab(main).findViewById(R.id.version_btn).performClick();
        // The installed version is current, so the check toasts instead of offering an update.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1, 10000);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        Version version = new Version();
        version.version_code = "2";
        version.version_name = "2.0";
        version.content = "新功能";
        version.url = "https://www.service.example:8888/download/fingerdating.apk";
        // Each button gets a fresh activity launched with the newer version extra.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Intent intent = new Intent().putExtra("extra:version", version);
            MainActivity updated = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            AlertDialog dialog = AccountTest.dialog("新功能");
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Positive opens ACTION_VIEW on the version url; negative only dismisses and starts
            // nothing.
            Intent view = shadowOf(updated).getNextStartedActivity();
            if (button == AlertDialog.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(version.url, view.getDataString());
            } else {
                assertNull(view);
            }
        }
    }

    @Test
    public void webPageLoadsItsUrlWithTheLoadingIndicator() {
        Activity create = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        create.findViewById(R.id.protocol_tv).performClick();
        Activity web = AppHost.next(create);
        WebView view = web.findViewById(R.id.web_wv);
        // The web screen loads the protocol url as soon as it opens.
        assertEquals(AppConfig.PROTOCOL_URL, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The client's callbacks are called directly: page start shows the loader, finish hides
        // it, and an error also hides it, so a failed load leaves no loader showing.
        client.onPageStarted(view, AppConfig.PROTOCOL_URL, null);
        assertTrue(loading());
        client.onPageFinished(view, AppConfig.PROTOCOL_URL);
        assertFalse(loading());
        client.onPageStarted(view, AppConfig.PROTOCOL_URL, null);
        assertTrue(loading());
        client.onReceivedError(view, null, null);
        assertFalse(loading());
    }
}

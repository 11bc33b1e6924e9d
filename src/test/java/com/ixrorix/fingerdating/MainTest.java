/*
 * Drives MainActivity under Robolectric to check tab switching, the double-back exit, the
 * no-network bars and the update offer. The shared helpers start() and idle() build a fully set-up
 * activity and drain the main looper, so posted fragment transactions, broadcasts and dialogs have
 * run before each assertion. network() rewrites the shadow ConnectivityManager and broadcasts the
 * change, and offered() scans the recorded dialogs for the update title. The version test rewrites
 * a properties file on disk and writes the kept bytes back in finally, so tests run after it see
 * the file as it was.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.fragment.DatingFragment;
import com.ixrorix.fingerdating.activity.fragment.ManageFragment;
import com.ixrorix.fingerdating.activity.fragment.SpitslotFragment;
import com.ixrorix.fingerdating.activity.fragment.UserFragment;
import com.ixrorix.fingerdating.bean.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** MainActivity: tabs, back to exit, connectivity and the update offer. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * setup() runs create, start, resume and visible, so the tab views and the first fragment
     * exist when the activity is returned.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the tasks queued on the main looper now; fragment commits and receivers triggered by a
     * click run only after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirFragmentAddedOnce() {
        MainActivity main = start();
        // The last entry revisits the first tab, so the loop also checks that returning to it
        // reuses the existing SpitslotFragment.
        int[] tabs = {R.id.confide_rb, R.id.manager_rb, R.id.user_rb, R.id.dating_rb, R.id.confide_rb};
        Class<?>[] shows = {SpitslotFragment.class, ManageFragment.class, UserFragment.class, DatingFragment.class,
                SpitslotFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            // Gathers the fragments that are not hidden; exactly one must be visible after each
            // tab click.
            List<Fragment> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    shown.add(f);
                }
            }
            assertEquals(1, shown.size());
            assertEquals(shows[i], shown.get(0).getClass());
        }
        // Four distinct tabs over five clicks: a total of four fragments shows the revisited tab
        // was not added a second time.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Advancing the clock 3.1 s past the first press puts the next press outside the
        // three-second window, so it counts as a first press again and only toasts.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        // Clears recorded toasts so the next assertion sees a toast from the second press rather
        // than the one left by the first.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes within three seconds of the previous one, so the activity finishes.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /**
     * Only wifi can be up: network(false) marks both mobile and wifi disconnected, while
     * network(true) connects TYPE_WIFI and leaves mobile down. The broadcast plus idle() delivers
     * CONNECTIVITY_ACTION to registered receivers before returning.
     */
    static void network(boolean wifi) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean up = wifi && type == ConnectivityManager.TYPE_WIFI;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void connectivityShowsNoNetworkOnBothListsAndOpensSettings() {
        MainActivity main = start();
        // Clicking the confide tab after the default tab adds its fragment, giving two fragments
        // that each own a not_network_tv bar.
        main.findViewById(R.id.confide_rb).performClick();
        idle();
        List<View> bars = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            bars.add(f.getView().findViewById(R.id.not_network_tv));
        }
        assertEquals(2, bars.size());

        network(false);
        for (View bar : bars) {
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        // The bars open wireless settings when tapped; the second one is checked here.
        bars.get(1).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        network(true);
        for (View bar : bars) {
            assertEquals(View.GONE, bar.getVisibility());
        }
    }

    /** Whether UpdateManager's dialog offers version name. */
    static boolean offered(String name) {
        // ShadowDialog records every dialog shown during the test, including ones from earlier
        // activities, so isShowing() filters out dismissed ones before the title is compared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog
                    && ("发现新版本 " + name).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerVersionFromSplashOrOwnCheckOffersUpdate() throws Exception {
        Version version = new Version();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // the installed version (1) is not offered
        version.version_code = "1";
        version.version_name = "1.0";
        // With code "1" no dialog titled 1.0 appears.
        Robolectric.buildActivity(MainActivity.class, intent.putExtra("extra:version", version)).setup();
        assertFalse(offered("1.0"));
        version.version_code = "2";
        version.version_name = "2.0";
        // Code "2" is newer, so the dialog offering 2.0 is shown as the activity is set up.
        Robolectric.buildActivity(MainActivity.class, intent.putExtra("extra:version", version)).setup();
        assertTrue(offered("2.0"));

        // the stand-in answers its version.properties from the next request on
        Path file = Paths.get("stubs/server/version.properties");
        // The original bytes are kept first so the finally block can restore them even if the wait
        // below times out.
        byte[] kept = Files.readAllBytes(file);
        try {
            // Turns code 1 into 3 and name 1.0 into 3.0; start() passes no version extra, so the
            // activity must run its own check to find 3.0.
            Files.write(file, new String(kept, StandardCharsets.UTF_8).replace("version_code=1", "version_code=3")
                    .replace("version_name=1.0", "version_name=3.0").getBytes(StandardCharsets.UTF_8));
            start();
            // That check answers asynchronously, so the dialog is polled for up to 10 s.
            AppHost.waitFor(() -> offered("3.0"), 10000);
        } finally {
            Files.write(file, kept);
        }
    }
}

/*
 * Starts the splash screen under Robolectric and checks where it leads: once the splash has
 * finished itself, the activity it opened must be MainActivity with the dating radio button
 * checked and a DatingFragment as the only visible fragment.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.ixrorix.fingerdating.activity.MainActivity;
import com.ixrorix.fingerdating.activity.SplashActivity;
import com.ixrorix.fingerdating.activity.fragment.DatingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainActivityOnTheDatingTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's successor can only be taken once the splash is finishing, so the test hands
        // AppHost.waitFor the finishing state with a limit of 20000.
        AppHost.waitFor(splash::isFinishing, 20000);
        MainActivity main = AppHost.next(splash);

        assertTrue(((RadioButton) main.findViewById(R.id.dating_rb)).isChecked());
        // Fragments hidden by tab switching stay in the fragment manager, so only the ones not
        // hidden count as shown, and exactly one may remain.
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof DatingFragment);
    }
}

/*
 * Exercises the place picker: ActiveCreateActivity launches MapSelectActivity, which centres on
 * the current location, lists nearby places and returns an Address, while MapSearchActivity
 * returns a suggestion that moves the map. Each hand-off takes the started intent from
 * shadowOf(...).getNextStartedActivity(), builds the target activity from it, and feeds that
 * activity's result intent back with receiveResult. ActiveCreateActivity keeps its draft in a
 * static field, so noDraft replaces it after every test and a chosen address cannot carry into the
 * next one. Place lookups answer asynchronously, so the tests poll address_et until it fills.
 */
package com.ixrorix.fingerdating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ixrorix.fingerdating.activity.ActiveCreateActivity;
import com.ixrorix.fingerdating.activity.MapSearchActivity;
import com.ixrorix.fingerdating.activity.MapSelectActivity;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MapSelectTest {

    @After
    public void noDraft() throws Exception {
        // mActive is static, as the null receiver in set shows, so reflection swaps in a fresh
        // Active.
        Field draft = ActiveCreateActivity.class.getDeclaredField("mActive");
        draft.setAccessible(true);
        draft.set(null, new Active());
    }

    @Test
    public void mapGoesToTheLocationListsNearbyPlacesAndReturnsTheChosenOne() {
        ActiveCreateActivity create = Robolectric.buildActivity(ActiveCreateActivity.class).setup().get();
        create.findViewById(R.id.address_ll).performClick();
        Intent asked = shadowOf(create).getNextStartedActivity();
        // Building from the captured intent hands the map exactly the extras the create screen
        // sent.
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, asked).setup().get();
        // address_et fills only once the first nearby lookup answers, so waiting on it syncs with
        // that callback.
        AppHost.waitFor(() -> text(map, R.id.address_et).length() > 0, 5000);
        // -Dbaidu.location=31.2304,121.4737 (pom): the nearest place comes first
        assertEquals(31.2304, centre(map).latitude, 1e-9);
        assertEquals(121.4737, centre(map).longitude, 1e-9);
        assertEquals("人民广场", text(map, R.id.address_et));
        ListView list = map.findViewById(R.id.address_lv);
        // More than two rows are needed so that position 2 exists.
        assertTrue(list.getCount() > 2);

        // Tapping row 2 copies its name into address_et; the coordinates asserted later come from
        // that row.
        list.performItemClick(null, 2, 2);
        PoiInfo tapped = (PoiInfo) list.getItemAtPosition(2);
        assertEquals(tapped.name, text(map, R.id.address_et));
        ((EditText) map.findViewById(R.id.address_et)).setText("  ");
        map.findViewById(R.id.yes_btn).performClick();
        assertEquals("请输入地点名称", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        ((EditText) map.findViewById(R.id.address_et)).setText("广场东门");
        map.findViewById(R.id.yes_btn).performClick();
        assertTrue(map.isFinishing());
        Address address = shadowOf(map).getResultIntent().getParcelableExtra("extra:address");
        assertEquals("广场东门", address.name);
        assertEquals(tapped.location.latitude, address.latitude, 1e-9);
        assertEquals(tapped.location.longitude, address.longitude, 1e-9);

        // Delivering the result against the original request lets the create screen route it to
        // its address handling.
        shadowOf(create).receiveResult(asked, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("广场东门", text(create, R.id.address_tv));
        // opened again, the map starts on the chosen place
        create.findViewById(R.id.address_ll).performClick();
        MapSelectActivity again = AppHost.next(create);
        AppHost.waitFor(() -> text(again, R.id.address_et).length() > 0, 5000);
        assertEquals(tapped.location.latitude, centre(again).latitude, 1e-9);
        assertEquals(tapped.location.longitude, centre(again).longitude, 1e-9);
        assertEquals(tapped.name, text(again, R.id.address_et));
    }

    @Test
    public void searchMovesTheMapAndAMapWithNoPlacesRefuses() {
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
        AppHost.waitFor(() -> text(map, R.id.address_et).length() > 0, 5000);
        map.findViewById(R.id.address_tv).performClick();
        Intent asked = shadowOf(map).getNextStartedActivity();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, asked).setup().get();
        EditText city = search.findViewById(R.id.city_et);
        city.setText("北京");
        // IME_ACTION_SEARCH on the city field starts the suggestion query.
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.address_lv);
        AppHost.waitFor(() -> list.getCount() > 0, 5000);
        int at = 0;
        while (!((SuggestionResult.SuggestionInfo) list.getItemAtPosition(at)).key.equals("故宫博物院")) {
            at++;
        }
        list.performItemClick(null, at, at);
        assertTrue(search.isFinishing());

        shadowOf(map).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The returned suggestion sets address_tv and centres the map at once; the nearby lookup
        // then refills address_et.
        assertEquals("北京市东城区故宫博物院", text(map, R.id.address_tv));
        assertEquals(39.9163, centre(map).latitude, 1e-9);
        AppHost.waitFor(() -> text(map, R.id.address_et).equals("故宫博物院"), 5000);

        // dragged far from every known place: nothing is found and yes_btn refuses
        MapView view = map.findViewById(R.id.map_mv);
        // All three events share one timestamp; a 20000-pixel vertical drag moves the centre far
        // away.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 20000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 20000, 0));
        // An empty lookup clears address_et and the list, and yes_btn then refuses with a
        // different toast than for a blank name.
        AppHost.waitFor(() -> text(map, R.id.address_et).isEmpty(), 5000);
        assertEquals(0, ((ListView) map.findViewById(R.id.address_lv)).getCount());
        map.findViewById(R.id.yes_btn).performClick();
        assertEquals("未能获取地点，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }

    /**
     * Reads the map's current centre from its map status.
     */
    private static LatLng centre(MapSelectActivity map) {
        return ((MapView) map.findViewById(R.id.map_mv)).getMap().getMapStatus().target;
    }

    /**
     * Works for any TextView-based view, EditText included, and returns its text as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

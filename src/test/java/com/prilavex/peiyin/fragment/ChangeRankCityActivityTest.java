/*
 * Checks the ranking-city picker, opened for a user whose current city is Beijing with id 110100.
 * Picking Shanghai, either from the hot-city grid or from the GPS city text, must finish the
 * screen and return a City with id 310100 under the "city" extra.
 */
package com.prilavex.peiyin.fragment;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.City;
import com.prilavex.peiyin.services.location.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeRankCityActivityTest {

    /** The city screen, opened by a user whose ranking city is Beijing. */
    private static ChangeRankCityActivity openFromBeijing() {
        HomeTests.signIn();
        City current = new City();
        current.id = 110100;
        current.name = "北京";
        return Robolectric.buildActivity(ChangeRankCityActivity.class,
                ChangeRankCityActivity.createIntent(RuntimeEnvironment.getApplication(), current)).setup().get();
    }

    @Test
    public void pickingAHotCitySetsTheRankingCity() {
        ChangeRankCityActivity activity = openFromBeijing();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // A count of 62 in the full list shows the city data has loaded; the hot grid is only read
        // after that.
        HomeTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 62);
        GridView hot = (GridView) activity.findViewById(R.id.grid);
        // Two hot cities, with Shanghai at index 1.
        assertEquals(2, hot.getAdapter().getCount());

        City shanghai = (City) hot.getAdapter().getItem(1);
        assertEquals("上海", shanghai.name);
        shadowOf(hot).performItemClick(1);
        HomeTests.waitFor(activity::isFinishing);
        // The result must be RESULT_OK, not merely a finished screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(310100, ((City) shadowOf(activity).getResultIntent().getSerializableExtra("city")).id);
    }

    @Test
    public void theGpsCityIsSetByItsCode() {
        ChangeRankCityActivity activity = openFromBeijing();
        activity.onLocationInfoCallback("0", new LocationInfo(31.23, 121.47, "上海市")); // what the device's location service answers
        TextView gps = (TextView) activity.findViewById(R.id.gps_city);
        // The place named 上海市 is shown as 上海, without the trailing 市.
        assertEquals("上海", gps.getText().toString());
        gps.performClick();
        HomeTests.waitFor(activity::isFinishing);
        // The GPS city resolves to the same id 310100 as picking Shanghai from the grid.
        assertEquals(310100, ((City) shadowOf(activity).getResultIntent().getSerializableExtra("city")).id);
    }
}

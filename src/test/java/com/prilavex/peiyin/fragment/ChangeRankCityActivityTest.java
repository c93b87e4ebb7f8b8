package com.prilavex.peiyin.fragment;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeRankCityActivityTest {

    @Test
    public void pickingAHotCitySetsTheRankingCity() {
        HomeTests.signIn();
        City current = new City();
        current.id = 110000;
        current.name = "北京";
        ChangeRankCityActivity activity = Robolectric.buildActivity(ChangeRankCityActivity.class,
                ChangeRankCityActivity.createIntent(RuntimeEnvironment.getApplication(), current)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        HomeTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        GridView hot = (GridView) activity.findViewById(R.id.grid);
        assertEquals(2, hot.getAdapter().getCount());

        City shanghai = (City) hot.getAdapter().getItem(1);
        assertEquals("上海", shanghai.name);
        shadowOf(hot).performItemClick(1);
        HomeTests.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(310000, ((City) shadowOf(activity).getResultIntent().getSerializableExtra("city")).id);
    }
}

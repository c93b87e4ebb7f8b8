/*
 * Reads the area table once in the constructor into a sorted province list and a map from province
 * key to its sorted cities. The pickers show these lists by index, and the cities field always
 * holds the list of the province currently picked. Both the confirm button and the city picker
 * depend on that field, so every province change has to go through showCities.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Two pickers, province and city, filled from the area table in raw/unidic ("100": province code
 * to name, "101": city code to name; a city code starts with its province's code). They start at
 * the given city code. The confirm button hands the chosen province and city to the listener.
 */
public class SelectLocationViewHelper {

	private View vRoot;
	private NumberPicker npProvince, npCity;
	private List<StrStrMap> provinces = new ArrayList<StrStrMap>();
	private Map<String, List<StrStrMap>> citiesOfProvince = new HashMap<String, List<StrStrMap>>();
	private List<StrStrMap> cities;

	public static class StrStrMap {
		public String key;
		public String Value;

		StrStrMap(String key, String value) {
			this.key = key;
			this.Value = value;
		}
	}

	public SelectLocationViewHelper(Context context, final OnLocationSelectListener listener, String area) {
		// Must run first, because the province picker's range and names come from the loaded list.
		loadAreas(context);
		vRoot = LayoutInflater.from(context).inflate(R.layout.select_location_view, null);
		npProvince = (NumberPicker) vRoot.findViewById(R.id.np_province);
		npCity = (NumberPicker) vRoot.findViewById(R.id.np_city);
		npProvince.setMinValue(0);
		npProvince.setMaxValue(provinces.size() - 1);
		npProvince.setDisplayedValues(getValues(provinces));
		// The province is matched on the first two characters of the area. For example, "1101"
		// selects province "11", and showCities then looks for city "1101". A null or shorter area
		// selects the first province.
		npProvince.setValue(area != null && area.length() >= 2 ? indexOf(provinces, area.substring(0, 2)) : 0);
		showCities(area);
		npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A new province resets the city to its first entry, since no city key is passed
				// and indexOf falls back to 0.
				showCities(null);
			}
		});
		vRoot.findViewById(R.id.tv_select_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is read from the pickers when confirm is tapped, indexing the
				// province list and the current cities list.
				listener.onLocationSelected(provinces.get(npProvince.getValue()), cities.get(npCity.getValue()));
			}
		});
	}

	public View getView() {
		return vRoot;
	}

	private void showCities(String cityKey) {
		// Sets the field that the confirm handler reads, so the chosen city and province always
		// stay paired.
		cities = citiesOfProvince.get(provinces.get(npProvince.getValue()).key);
		// The old names must go before the range shrinks below their count.
		npCity.setDisplayedValues(null);
		npCity.setMinValue(0);
		npCity.setMaxValue(cities.size() - 1);
		npCity.setDisplayedValues(getValues(cities));
		npCity.setValue(indexOf(cities, cityKey));
	}

	private static int indexOf(List<StrStrMap> list, String key) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).key.equals(key)) {
				return i;
			}
		}
		// A missing or null key selects the first entry instead of failing.
		return 0;
	}

	private static String[] getValues(List<StrStrMap> list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i).Value;
		}
		return values;
	}

	private void loadAreas(Context context) {
		try {
			JSONObject areas = new JSONObject(AppUtils.getRawContent(context, R.raw.unidic));
			JSONObject provinceJson = areas.getJSONObject("100");
			JSONObject cityJson = areas.getJSONObject("101");
			for (Iterator<String> it = provinceJson.keys(); it.hasNext();) {
				String key = it.next();
				provinces.add(new StrStrMap(key, provinceJson.getString(key)));
				citiesOfProvince.put(key, new ArrayList<StrStrMap>());
			}
			for (Iterator<String> it = cityJson.keys(); it.hasNext();) {
				String key = it.next();
				// A city's province is its first two characters, so every city key must be at
				// least two characters long. Cities with no matching province are dropped.
				List<StrStrMap> list = citiesOfProvince.get(key.substring(0, 2));
				if (list != null) {
					list.add(new StrStrMap(key, cityJson.getString(key)));
				}
			}
		} catch (JSONException e) {
			// A malformed table makes construction fail instead of showing empty pickers.
			throw new IllegalStateException("bad raw/unidic", e);
		}
		Comparator<StrStrMap> byKey = new Comparator<StrStrMap>() {
			@Override
			public int compare(StrStrMap lhs, StrStrMap rhs) {
				return lhs.key.compareTo(rhs.key);
			}
		};
		// JSONObject key order is not defined, so sorting by key gives the pickers a fixed order.
		Collections.sort(provinces, byKey);
		for (List<StrStrMap> list : citiesOfProvince.values()) {
			Collections.sort(list, byKey);
		}
	}

	public interface OnLocationSelectListener {
		void onLocationSelected(StrStrMap province, StrStrMap city);
	}
}

/*
 * Lets the user pick a city from a searchable, sorted list, a grid of hot cities, or the city
 * found by location lookup, then returns the choice to the caller. getData starts GetCitiesTask
 * and a location request together, and either may finish first. OnLoadFinished gets both the city
 * list and the result of SetHotRankCityTask, telling them apart by task name. Every way of
 * choosing writes the shared city field before starting SetHotRankCityTask. A successful result
 * returns that field with RESULT_OK and closes the screen.
 */
package com.prilavex.peiyin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.model.City;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.services.location.BDLocation;
import com.prilavex.peiyin.services.location.LocationInfo;
import com.prilavex.peiyin.services.location.OnLocationListener;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.Sidebar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_rank_city)
public class ChangeRankCityActivity extends BaseActivity2 implements OnLoadFinishListener,
		AdapterView.OnItemClickListener, OnLocationListener,
		ActionBarViewHelper.OnActionBarButtonClick {
	
	/**
	 * The same key reads the incoming city in initParams and writes the returned city in
	 * OnLoadFinished, so caller and result use one extra name.
	 */
	private static final String CITY = "city";

	private InputMethodManager inputMethodManager;
	private List<City> cities;
	
	/* header view */
	private View vCityListHeader;
	private TextView tvGpsCity;
	private TextView tvGpsLoading;
	private GridView gvHotCity;
	
	@InjectView(R.id.ico_search)
	private View vIcoSearch;
	@InjectView(R.id.text_search_group)
	private TextView tvTextSearch;
	@InjectView(R.id.et_search_group)
	private EditText etSearch;
	@InjectView(R.id.search_clear)
	private ImageButton clearSearch;
	
	@InjectView(R.id.list)
	private ListView lvCity;
	
	@InjectView(R.id.sidebar)
	private Sidebar sidebar;
	
	private CityAdapter cityAdapter;
	private HotRankCityAdapter hotRankCityAdapter;
	private ActionBarViewHelper actionBarViewHelper;
	/**
	 * The current choice: it starts as the city passed in, is replaced by each pick, and becomes
	 * null when a located city has no usable code.
	 */
	private City city;
	
	private BDLocation bdLocation;
	/**
	 * The latest non-null location. It stays null until a callback delivers one and is read only
	 * when the located city row is tapped.
	 */
	private LocationInfo info;
	
	public static Intent createIntent(Context context, City city) {
		Intent intent = new Intent(context, ChangeRankCityActivity.class);
		intent.putExtra(CITY, city);
		return intent;
	}

	@Override
	protected boolean initParams() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSerializableExtra returns null when the caller set no extra, so city may start null.
		city = (City) getIntent().getSerializableExtra(CITY);
		bdLocation = new BDLocation(this);
		return true;
	}

	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context,
				getSupportActionBar(), this,
				getString(R.string.text_switch_city), R.drawable.ic_back, 0,
				null, null);
		actionBarViewHelper.show();
		initSearch();
		initHeaderView();
		lvCity.setOnItemClickListener(this);
		// The header takes list position 0, so every city row is one position later than its
		// adapter index; onItemClick subtracts one to match.
		lvCity.addHeaderView(vCityListHeader);
		sidebar.setListView(lvCity);
		lvCity.setOnTouchListener(new View.OnTouchListener() {

					@Override
					@SuppressLint("ClickableViewAccessibility")
					public boolean onTouch(View v, MotionEvent event) {
						// 如果软键盘显示
						if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
							// With no focused view there is no window token to pass, so the
							// keyboard is left as is.
							if(getCurrentFocus() != null) {
								inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							
						}
						// Returning false lets the list still scroll and take item clicks after
						// the keyboard is hidden.
						return false;
					}
		});
	}
	
	private void initSearch() {
		tvTextSearch.setVisibility(View.GONE);
		etSearch.setHint(R.string.hint_search_city);
		etSearch.setVisibility(View.VISIBLE);
		vIcoSearch.setVisibility(View.GONE);
		
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter exists only after the city list loads. Text typed before then
				// neither filters nor shows the clear button.
				if (cityAdapter != null) {
					cityAdapter.getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The activity is the click listener for the clear button and both location rows, and
		// onClick picks the action by view id.
		clearSearch.setOnClickListener(this);
	}
	
	
	@SuppressLint("InflateParams")
	public void initHeaderView() {
		vCityListHeader = LayoutInflater.from(context).inflate(
				R.layout.adapter_header_city, null);
		tvGpsCity = (TextView) vCityListHeader.findViewById(R.id.gps_city);
		tvGpsLoading = (TextView) vCityListHeader
				.findViewById(R.id.gps_loading);
		tvGpsCity.setOnClickListener(this);
		tvGpsLoading.setOnClickListener(this);
		
		gvHotCity = (GridView) vCityListHeader.findViewById(R.id.grid);
		hotRankCityAdapter = new HotRankCityAdapter(context);
		gvHotCity.setAdapter(hotRankCityAdapter);
		// The grid and the city list share one onItemClick, which tells them apart by the parent
		// view.
		gvHotCity.setOnItemClickListener(this);
	}

	@Override
	protected void getData() {
		new GetCitiesTask(context, this).execute();
		getLocationFromGps();
	}

	private void getLocationFromGps() {
		tvGpsLoading.setText(R.string.text_gps_locating);
		bdLocation.getLocationInfo(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_city:
			// When no location has arrived yet, city keeps its earlier value, and that city is
			// what gets sent.
			getCityFormLoactionInfo();
			if (city != null) {
				new SetHotRankCityTask(context, city.id, this).execute();
			}
			break;
		case R.id.gps_loading:
			getLocationFromGps();
			break;
		case R.id.search_clear:
			etSearch.getText().clear();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// Any task name other than "GetCitiesTask" is treated as returning a Result.
		if (taskName != null && result != null) {
			if (taskName.equals("GetCitiesTask")) {
				cities = (List<City>) result;
				// The list is sorted in place by header, so cities with the same header sit
				// together for the sidebar index.
				Collections.sort(cities, new Comparator<City>() {

					@Override
					public int compare(City lhs, City rhs) {
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
				// Hot cities go into the grid in the sorted order.
				for (City city : cities) {
					if (city.is_hot == 1) {
						hotRankCityAdapter.add(city);
					}
				}
				cityAdapter = new CityAdapter(context, R.layout.adapter_rank_city,
						cities);
				lvCity.setAdapter(cityAdapter);
			} else {
				Result ret = (Result) result;
				if (Result.CheckResult(ret, context)) {
					ToastUtils.show(context, R.string.toast_success);
					setResult(RESULT_OK, new Intent().putExtra(CITY, city));
					finish();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(gvHotCity)) {
			city = hotRankCityAdapter.getItem(position);
		} else {
			// position 0 is the list header
			if (position - 1 < 0) {
				return;
			}
			// For example, tapping the first city row gives position 1, which is adapter item 0.
			city = cityAdapter.getItem(position - 1);
		}
		new SetHotRankCityTask(context, city.id, this).execute();
	}

	@Override
	public void onLocationInfoCallback(String time, LocationInfo locationInfo) {
		// A null location leaves the loading text in place, and tapping it asks for a location
		// again.
		if (locationInfo != null) {
			tvGpsLoading.setText(R.string.text_gps_location);
			// The shown name goes through getCityWithoutEnd, the same step getCityFormLoactionInfo
			// uses before it looks up the code.
			tvGpsCity.setText(LocationUtil.getCityWithoutEnd(context, locationInfo.getCity()));
			this.info = locationInfo;
		} 
	}
	
	private void getCityFormLoactionInfo() {
		if (info != null) {
			city = new City();
			city.name = LocationUtil.getCityWithoutEnd(context, info.getCity());
			// A missing or non-numeric city code clears city, so nothing is submitted.
			try {
				city.id = Integer.parseInt(LocationUtil.getCityCode(city.name));
			} catch (Exception e) {
				city = null;
			}
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		
	}
}

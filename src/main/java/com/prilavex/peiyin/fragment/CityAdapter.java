/*
 * Shows City rows from an ArrayAdapter that works on its own copy of the given list, while the
 * list passed in stays the source that every filter pass rebuilds from. The filter replaces the
 * adapter's items with the matches, and getView, getSections and the two position lookups all read
 * those current items, so section numbers change after each filter. Rows are expected in header
 * order, because headers and sections are derived by comparing neighbouring items.
 */
package com.prilavex.peiyin.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * The full city list of ChangeRankCityActivity, sorted by index letter. Each row shows its letter
 * when it starts a section; the filter keeps the cities whose name contains the typed text, and the
 * sections let the Sidebar jump to a letter.
 */
public class CityAdapter extends ArrayAdapter<City> implements SectionIndexer {
	/**
	 * The caller's list itself, held as given, so later changes to it show up in the next filter
	 * pass.
	 */
	private final List<City> allCities;
	private final int resource;
	private Filter filter;

	public CityAdapter(Context context, int resource, List<City> cities) {
		super(context, resource, new ArrayList<City>(cities));
		this.allCities = cities;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		City city = getItem(position);
		TextView tvHeader = (TextView) convertView.findViewById(R.id.header);
		// A header shows only where the header differs from the row above. For example, with
		// headers A, A, B, rows 0 and 2 show their letter and row 1 hides it.
		boolean first = position == 0 || !getItem(position - 1).getHeader().equals(city.getHeader());
		tvHeader.setVisibility(first ? View.VISIBLE : View.GONE);
		tvHeader.setText(city.getHeader());
		((TextView) convertView.findViewById(R.id.name)).setText(city.getName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<City> list = new ArrayList<City>();
					for (City city : allCities) {
						// A null constraint keeps every city. Otherwise matching is a
						// case-sensitive substring test, and cities with a null name never match.
						if (constraint == null || (city.getName() != null && city.getName().contains(constraint))) {
							list.add(city);
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Turning off auto-notify stops clear and addAll from each redrawing the list;
					// the single notify below redraws it once with the new items.
					setNotifyOnChange(false);
					clear();
					addAll((List<City>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	@Override
	public Object[] getSections() {
		// The distinct headers in order of first appearance among the current items, rebuilt on
		// every call. For example, A, A, B gives sections [A, B].
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			if (!sections.contains(header)) {
				sections.add(header);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		Object[] sections = getSections();
		// An out-of-range section index falls back to the top of the list.
		if (sectionIndex < 0 || sectionIndex >= sections.length) {
			return 0;
		}
		// Returns the first row whose header equals that section's header.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getHeader().equals(sections[sectionIndex])) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(getItem(position).getHeader())) {
				return i;
			}
		}
		return 0;
	}
}

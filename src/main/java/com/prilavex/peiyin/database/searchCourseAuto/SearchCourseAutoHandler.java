/*
 * Stores and queries SearchCourseAuto suggestion rows in an xUtils DbUtils table, which the
 * constructor creates if it is missing. Every method first checks that a DbUtils is set, then runs
 * one save, select or delete through it. Database errors are printed and come back as false or
 * null instead of being thrown. Lookups sort on update_time with the descending flag set, so the
 * newest row comes first.
 */
package com.prilavex.peiyin.database.searchCourseAuto;

import android.database.sqlite.SQLiteFullException;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchCourseAutoHandler implements ISearchCourseAutoHandler {
	
	private DbUtils mDbUtils;
	/**
	 * Creating the table here lets later selects run on a fresh database without a missing-table
	 * error; a DbException is only printed, so the handler is still built.
	 */
	public SearchCourseAutoHandler(DbUtils dbUtils) {
		mDbUtils = dbUtils;
		try {
			mDbUtils.createTableIfNotExist(SearchCourseAuto.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swapping the DbUtils does not create the table on the new database; only the constructor
	 * does that.
	 */
	@Override
	public void setDbUtils(DbUtils dbUtils) {
		this.mDbUtils = dbUtils;
	}

	@Override
	public boolean saveOrUpdateSearchCourseAutoList(List<SearchCourseAuto> searchCourseAutoList) {
		// False covers a missing DbUtils, a null or empty list and a failed write alike.
		boolean result = false;
		if (mDbUtils != null) {
			if (searchCourseAutoList != null && !searchCourseAutoList.isEmpty()) {
				try {
					mDbUtils.saveOrUpdateAll(searchCourseAutoList);
					result=true;
				} catch (DbException e) {
					e.printStackTrace();
				} catch (SQLiteFullException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public boolean saveOrUpdateSearchCourseAuto(SearchCourseAuto searchCourseAuto) {
		boolean result = false;
		if (mDbUtils != null) {
			if (searchCourseAuto != null) {
				try {
					mDbUtils.saveOrUpdate(searchCourseAuto);
					result=true;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public List<SearchCourseAuto> findAllSearchCourseAutoList() {
		List<SearchCourseAuto> list = null;
		if (mDbUtils!= null) {
			try {
				// The true flag sorts update_time descending, so the most recently updated
				// suggestion is first; the result is null when no DbUtils is set.
				list = mDbUtils.findAll(Selector.from(SearchCourseAuto.class).orderBy("update_time", true));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public List<SearchCourseAuto> findAllSearchCourseAutoListByPartOfTitle(String partTitle) {
		List<SearchCourseAuto> list = null;
		if (mDbUtils!= null) {
			// An empty fragment would become "%%" and match every row, so null is returned
			// instead, just as when no DbUtils is set.
			if (isEmpty(partTitle)) {
				return null;
			}
			try {
				// Wraps the fragment in % for a contains match, e.g. "math" matches the title
				// "Basic math 1"; any % or _ in the input also acts as a wildcard.
				list = mDbUtils.findAll(Selector.from(SearchCourseAuto.class).where("title", "like", "%"+partTitle+"%"));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	private  boolean isEmpty(String string){
		return string==null||string.isEmpty();
	}
	@Override
	public boolean cleanSearchCourseAutoTable() {
		boolean result = false;
		if (mDbUtils != null) {
			try {
				// Removes every row, whatever its type.
				mDbUtils.delete(SearchCourseAuto.class);
				result=true;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public SearchCourseAuto findNewestCourseSearchCourseAuto() {
		SearchCourseAuto searchCourseAuto = null;
		if (mDbUtils == null) {
			return searchCourseAuto;
		}
		try {
			// type 0: course
			searchCourseAuto = mDbUtils.findFirst(Selector.from(SearchCourseAuto.class).where("type", "=", 0).orderBy("update_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return searchCourseAuto;
	}

	@Override
	public SearchCourseAuto findNewestAlbumSearchCourseAuto() {
		SearchCourseAuto searchCourseAuto = null;
		if (mDbUtils == null) {
			return searchCourseAuto;
		}
		try {
			// type 1: album
			searchCourseAuto = mDbUtils.findFirst(Selector.from(SearchCourseAuto.class).where("type", "=", 1).orderBy("update_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return searchCourseAuto;
	}


}

/*
 * Stores course records per user in the download_course table through xUtils DbUtils, and the
 * constructor creates that table. Queries filter by user_id and, when asked, by course_id or part
 * of the title. The list finders return null when no DbUtils is set, the uid is null or empty, or
 * the query throws. The boolean writes return true only when the DbUtils call returns without an
 * exception. getCountCourse reads the user from NetInterface instead of taking a parameter.
 */
package com.prilavex.peiyin.database.course;

import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.CLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CourseHandler implements ICourseHandler {
	private static final String TAG = "CourseHandler";
	private DbUtils mDbUtils;

	public CourseHandler(DbUtils dbUtils, Context context) {
		mDbUtils = dbUtils;

		try {
			mDbUtils.createTableIfNotExist(Course.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void setDbUtils(DbUtils dbUtils) {
		this.mDbUtils = dbUtils;
	}

	@Override
	public boolean saveOrUpdateCourseList(List<Course> courseList) {
		boolean flag = false;
		if (mDbUtils == null)
			return flag;
		// An empty list returns false without touching the database, the same result as a failure.
		if (courseList == null || courseList.isEmpty())
			return flag;
		try {
			mDbUtils.saveOrUpdateAll(courseList);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	@Override
	public List<Course> findAllCourseList(String uid) {
		if (mDbUtils == null)
			return null;

		if (uid == null || uid.isEmpty())
			return null;

		List<Course> list = null;
		try {
			// The true flag sorts by the create_time text in descending order.
			list = mDbUtils.findAll(Selector.from(Course.class)
					.where("user_id", "=", uid).orderBy("create_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<Course> findAllCourseByCourseId(String uid, String courseId) {
		if (mDbUtils == null)
			return null;

		if (uid == null || uid.isEmpty())
			return null;
		if (courseId == null || courseId.isEmpty())
			return null;

		List<Course> list = null;
		try {
			// Both conditions must match; no order is set, so rows come back in whatever order the
			// database returns.
			list = mDbUtils.findAll(Selector
					.from(Course.class)
					.where("user_id", "=", uid)
					.and(WhereBuilder.b("course_id", "=", courseId)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<Course> findAllCourseListByPartName(String uid, String name) {
		if (mDbUtils == null)
			return null;

		if (uid == null || uid.isEmpty())
			return null;

		List<Course> list = null;
		try {
			// Matches titles that contain name anywhere; for example, "cat" matches "Concatenate".
			// SQLite LIKE ignores case for ASCII letters by default.
			list = mDbUtils.findAll(Selector.from(Course.class)
					.where("user_id", "=", uid)
					.and("title", "like", "%" + name + "%")
					.orderBy("create_time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public boolean deleteCourseByCourseId(String uid, String id) {
		boolean flag = false;
		if (mDbUtils == null)
			return flag;
		if (uid == null || uid.isEmpty())
			return flag;
		try {
			mDbUtils.delete(
					Course.class,
					WhereBuilder.b("user_id", "=", uid).and("course_id", "=",
							id));
			// True means the delete ran, not that a row was removed; a course_id with no match
			// still returns true.
			flag = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean saveOrUpdateCourse(Course course) throws DbException {
		boolean flag = false;
		if (mDbUtils == null)
			return flag;
		if (course == null)
			return flag;
		try {
			mDbUtils.saveOrUpdate(course);
			flag = true;
		} catch (DbException e) {
			CLog.e(TAG, "saveOrUpdateCourse DbException");
			e.printStackTrace();
		} catch (SQLiteFullException e) {
			CLog.e(TAG, "saveOrUpdateCourse SQLiteFullException");
			e.printStackTrace();
		} catch (SQLiteDiskIOException e) {
			CLog.e(TAG, "saveOrUpdateCourse SQLiteDiskIOException");
			e.printStackTrace();
		} catch (SQLiteException e) {
			CLog.e(TAG, "saveOrUpdateCourse SQLiteException");
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void dropTableCourse() {
		if (mDbUtils == null)
			return;
		try {
			// Drops the whole table for every user, not only the current one.
			mDbUtils.dropTable(Course.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getCountCourse() {
		long count = 0;
		if (mDbUtils == null)
			return count;
		try {
			// Counts only the rows of the current user, whose uid is read from NetInterface at
			// call time.
			count = mDbUtils.count(Selector.from(Course.class).where(
					"user_id", "=",
					NetInterface.getInstance().getUid()));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
}

/*
 * Declares access to the course table: lists by uid, lookups by course id or part of a name,
 * saving one course or a list, deleting one, dropping the table and counting rows.
 */
package com.prilavex.peiyin.database.course;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Course table access.
 */
public interface ICourseHandler {

    void setDbUtils(DbUtils dbUtils);

    boolean saveOrUpdateCourseList(List<Course> courseList);

    List<Course> findAllCourseList(String uid);

    List<Course> findAllCourseByCourseId(String uid, String courseId);

    List<Course> findAllCourseListByPartName(String uid, String name);

    boolean deleteCourseByCourseId(String uid, String id);

    /**
     * The only method here declared to throw DbException.
     */
    boolean saveOrUpdateCourse(Course course) throws DbException;

    void dropTableCourse();

    long getCountCourse();
}

/*
 * Declares access to the draft-box course table: saving one course or a list, finding all or one
 * by course id, deleting, dropping the table and counting rows. None of its methods takes a uid.
 */
package com.prilavex.peiyin.database.coursedraftbox;

import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * Draft box course table access.
 */
public interface IDraftBoxCourseHandler {

    void setDbUtils(DbUtils dbUtils);

    boolean saveOrUpdateDraftBoxCourseList(List<DraftBoxCourse> draftBoxCourseList);

    List<DraftBoxCourse> findAllDraftBoxCourseList();

    DraftBoxCourse findDraftBoxCourseByCourseId(String courseId);

    boolean deleteDraftBoxCourseByCourseId(String courseId);

    boolean deleteDraftBoxCourseList(List<DraftBoxCourse> draftBoxCourseList);

    boolean saveOrUpdateDraftBoxCourse(DraftBoxCourse draftBoxCourse);

    void dropTableDraftBoxCourse();

    long getCountDraftBoxCourse();
}

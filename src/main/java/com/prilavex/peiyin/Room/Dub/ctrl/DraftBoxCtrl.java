/*
 * Keeps one course's draft-box database record in step with its downloads and dubbing progress.
 * Until saveInDataBase creates or finds the record, updateCoursePic and setMaxProgress only hold
 * their values, and a newly created record takes them over. After that, these two methods and
 * setCurrentProgress write straight to the record. deleteDraftBoxCourse removes the record and the
 * cache folder only for a draft that is new.
 */
package com.prilavex.peiyin.Room.Dub.ctrl;

import com.welvonor.publicutils.FileUtils;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourse;

import java.io.File;
import java.util.Calendar;

/**
 * 草稿箱数据控制器 主要用于数据库记录操作
 */
public class DraftBoxCtrl {

    private Course mCourse;
    // 课程缓存文件夹
    private File mCourseDir;
    private DraftBoxCourse draftBoxCourse;
    /**
     * Decides whether deleteDraftBoxCourse removes anything. A delete before saveInDataBase
     * checks for an earlier record of this course id and removes nothing if one exists.
     */
    private boolean isNew = true;
    private String mPicPath;
    private int mMaxProgress;

    public DraftBoxCtrl(Course mCourse, File mCourseDir) {
        this.mCourse = mCourse;
        this.mCourseDir = mCourseDir;
    }

    /**
     * 保存草稿箱课程记录（已有记录时不保存）
     */
    public void saveInDataBase(String mVideoPath, String mAudioPath, String mSrtPath) {

        // Looks up the course by its id as a string. An existing record is kept as it is, without
        // the new paths or held values, and later updates write to it.
        draftBoxCourse = DataBaseHelper.getInstance().findDraftBoxCourseByCourseId(mCourse.id + "");

        if (draftBoxCourse == null) {
            draftBoxCourse = new DraftBoxCourse(mCourse);
            draftBoxCourse.video = mVideoPath;
            draftBoxCourse.audio = mAudioPath;
            draftBoxCourse.subtitle_en = mSrtPath;
            // A picture that was already downloaded takes precedence over the course's own pic
            // value.
            if (mPicPath == null)
                draftBoxCourse.pic = mCourse.pic;
            else
                draftBoxCourse.pic = mPicPath;

            draftBoxCourse.max_srt = mMaxProgress;
            draftBoxCourse.add_time = Calendar.getInstance().getTimeInMillis();
            DataBaseHelper.getInstance().saveOrUpdateDraftBoxCourse(draftBoxCourse);
            isNew = true;
        } else {
            isNew = false;
        }
    }

    /**
     * Update the course pic.
     *
     * @param picPath the pic file path
     */
    public void updateCoursePic(String picPath) {
        if (draftBoxCourse == null) {
            mPicPath = picPath;
        } else {
            draftBoxCourse.pic = picPath;
            DataBaseHelper.getInstance().saveOrUpdateDraftBoxCourse(draftBoxCourse);
        }
    }

    public void setMaxProgress(int maxSrt) {

        if (draftBoxCourse == null) {
            mMaxProgress = maxSrt;
        } else {
            draftBoxCourse.max_srt = maxSrt;
            DataBaseHelper.getInstance().saveOrUpdateDraftBoxCourse(draftBoxCourse);
        }
    }

    public void setCurrentProgress(int completedSrt) {
        // Progress set before saveInDataBase is dropped, not held.
        if (draftBoxCourse != null) {
            draftBoxCourse.complete_srt = completedSrt;
            draftBoxCourse.add_time = Calendar.getInstance().getTimeInMillis();
            DataBaseHelper.getInstance().saveOrUpdateDraftBoxCourse(draftBoxCourse);
        }
    }

    /**
     * 删除本次草稿箱信息
     */
    public void deleteDraftBoxCourse() {
        // With no loaded record, the course counts as new only if the database has no record for
        // it. In that case the delete by id finds nothing and only the folder is removed.
        if (draftBoxCourse == null)
            isNew = DataBaseHelper.getInstance().findDraftBoxCourseByCourseId(mCourse.id + "") == null;
        if (isNew) {
            DataBaseHelper.getInstance().deleteDraftBoxCourseByCourseId(mCourse.id + "");
            FileUtils.delFolder(mCourseDir.getAbsolutePath());
        }
    }
}

package com.prilavex.peiyin.download;

import com.prilavex.peiyin.database.course.Course;

import java.util.LinkedList;
import java.util.List;

/**
 * The course downloads of CacheCourseService: at most MAX_DOWNLOADING run at once; further courses
 * wait in order. A course (by id) is in at most one of the two queues.
 */
public class DownloadQueueManager {
    private static final int MAX_DOWNLOADING = 2;
    private static final List<Course> downloading = new LinkedList<Course>();
    private static final List<Course> willDownload = new LinkedList<Course>();

    /**
     * @return true when the course may start now; false when it waits, or is queued already
     */
    public static synchronized boolean addCourseToDownloadQueue(Course course) {
        if (indexOf(downloading, course) >= 0) {
            return false;
        }
        if (downloading.size() < MAX_DOWNLOADING) {
            removeCourseFromWillDownloadQueue(course);
            downloading.add(course);
            return true;
        }
        if (indexOf(willDownload, course) < 0) {
            willDownload.add(course);
        }
        return false;
    }

    public static synchronized void removeCourseFromDownloadQueue(Course course) {
        int index = indexOf(downloading, course);
        if (index >= 0) {
            downloading.remove(index);
        }
    }

    public static synchronized Course getFirstCourseFromWillDownloadQueue() {
        return willDownload.isEmpty() ? null : willDownload.get(0);
    }

    public static synchronized void removeCourseFromWillDownloadQueue(Course course) {
        int index = indexOf(willDownload, course);
        if (index >= 0) {
            willDownload.remove(index);
        }
    }

    private static int indexOf(List<Course> queue, Course course) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).id == course.id) {
                return i;
            }
        }
        return -1;
    }
}

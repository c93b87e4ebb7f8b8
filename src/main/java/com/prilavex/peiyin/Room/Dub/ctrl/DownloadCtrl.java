/*
 * Fetches one course's picture, original video, background audio and subtitle into a cache folder
 * for that course, and reports progress and completion through DownloadFinishListener. If the
 * video, audio and subtitle files are already in the folder, the constructor reports completion at
 * once. Otherwise download() creates each local file and starts four transfers. Video, audio and
 * subtitle each set a finished flag on success. The last of them to succeed calls
 * allDownloadComplete with the three local paths. The picture is left out of that check and goes
 * to DraftBoxCtrl.
 */
package com.prilavex.peiyin.Room.Dub.ctrl;

import android.app.Activity;
import android.os.AsyncTask;

import com.welvonor.publicutils.FileUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.PrivateVideoInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

/**
 * 资源下载控制器 包括图片资源、视频资源、音频资源、字幕资源下载
 */
public class DownloadCtrl {

    /**
     * Used only as the context for failure toasts.
     */
    private Activity mActivity;
    private Course mCourse;
    // 原声视频地址
    private String mVideoPath;
    // 背景音乐地址
    private String mAudioPath;
    // 字幕地址
    private String mSrtPath;


    private String mPicPath;
    // http下载控制器
    private HttpUtils mHttpUtils = null;

    // 草稿箱数据库操作控制器
    private DraftBoxCtrl draftBoxCtrl;

    /**
     * Each flag is set true only in the constructor's cache branch or in its transfer's onSuccess,
     * and nothing resets it. If one transfer fails, its flag stays false and allDownloadComplete
     * never fires from the other handlers.
     */
    private boolean isDownloadVideoFinished;
    private boolean isDownloadAudioFinished;
    private boolean isDownloadSrtFinished;
    private DownloadFinishListener downloadFinishListener;
    /**
     * Cache folder for this course, APP_DRAFTBOX_CACHE_DIR plus the course id. Every local path is
     * built under it.
     */
    private File courseDir;

    public String getmAudioPath() {
        return mAudioPath;
    }

    public String getmVideoPath() {
        return mVideoPath;
    }

    public String getmCoursePath() {
        return courseDir.getAbsolutePath();
    }
    public DownloadCtrl(Activity activity, Course course,
                        DownloadFinishListener downloadFinishListener) {

        this.mActivity = activity;
        this.mCourse = course;
        this.downloadFinishListener = downloadFinishListener;
        this.courseDir = new File(Constants.APP_DRAFTBOX_CACHE_DIR + File.separator + mCourse.id);
        // mkdirs also creates any missing parent folders.
        if (!courseDir.exists() || !courseDir.isDirectory()) {
            courseDir.mkdirs();
        }

        draftBoxCtrl = new DraftBoxCtrl(mCourse, courseDir);
        mHttpUtils = new HttpUtils();

        // Checks only video, audio and subtitle; the picture does not count. In that case the
        // listener is called before the constructor returns, so it runs before the caller has a
        // reference to this object.
        if (courseDir != null && courseDir.listFiles() != null && checkCourseFilesExist()) {
            this.mVideoPath = getCourseFilePath(mCourse.video, ".mp4");
            this.mAudioPath = getCourseFilePath(mCourse.audio, ".mp3");
            this.mSrtPath = getCourseFilePath(mCourse.subtitle_en, ".srt");
            isDownloadVideoFinished = isDownloadSrtFinished = isDownloadAudioFinished = true;

            if (downloadFinishListener != null) {
                downloadFinishListener.allDownloadComplete(mVideoPath, mAudioPath, mSrtPath);
            }
        }
    }
    public DraftBoxCtrl getDraftBoxCtrl() {
        return draftBoxCtrl;
    }

    public String getCourseFilePath(String url, String suffix) {
        // No separator is inserted here, so the name that FileUtils builds from the URL and suffix
        // is appended directly to the folder path. The failure handlers recompute paths this way
        // from the course URL instead of keeping the path passed in.
        return courseDir.getAbsolutePath() + FileUtils.getFileNameFromUrlAndSuffix(url, suffix);
    }

    /**
     * Returns false at the first file missing, checked in the order video, audio, subtitle.
     */
    private boolean checkCourseFilesExist() {
        if (!new File(getCourseFilePath(mCourse.video, ".mp4")).exists()) {
            return false;
        }
        if (!new File(getCourseFilePath(mCourse.audio, ".mp3")).exists()) {
            return false;
        }

        if (!new File(getCourseFilePath(mCourse.subtitle_en, ".srt")).exists()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the absolute path whether the file already existed or was just created empty here.
     * It returns null only when createNewFile throws, and the matching download method then
     * returns without starting.
     */
    private String createCourseFilePath(String url, String suffix) {
        String localFilePath;

        File file = new File(getCourseFilePath(url, suffix));
        if (!file.exists()) {
            try {
                file.createNewFile();
                localFilePath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                localFilePath = null;
            }
        } else {
            localFilePath = file.getAbsolutePath();
        }
        return localFilePath;
    }

    /**
     * Each path field is set before its transfer starts. Whichever success handler runs last can
     * then pass the other paths to allDownloadComplete. The four transfers finish in any order.
     */
    public void download() {
        mPicPath = createCourseFilePath(mCourse.pic, ".jpg");
        downloadPicFile(mCourse.pic, mPicPath);

        mVideoPath = createCourseFilePath(mCourse.video, ".mp4");
        downloadVideoFile(mCourse.video, mVideoPath);

        mAudioPath = createCourseFilePath(mCourse.audio, ".mp3");
        downloadAudioFile(mCourse.audio, mAudioPath);

        mSrtPath = createCourseFilePath(mCourse.subtitle_en, ".srt");
        downloadSrtFile(mCourse.subtitle_en, mSrtPath);
    }

    private void downloadPicFile(String picUrl, String picPath) {
        // Returns without any callback when the URL is missing or the local file could not be
        // created. The audio, video and subtitle downloads use the same guard.
        if (picUrl == null || picUrl.isEmpty() || picPath == null
                || picPath.isEmpty())
            return;

        mHttpUtils.download(picUrl, picPath,
                new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A picture failure shows no toast; only the partial file is removed.
                        File picFile = new File(getCourseFilePath(mCourse.pic, ".jpg"));
                        picFile.delete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        mPicPath = getCourseFilePath(mCourse.pic, ".jpg");
                        // DraftBoxCtrl holds this path until its record exists, or writes it
                        // straight into the record.
                        draftBoxCtrl.updateCoursePic(mPicPath);
                    }
                });
    }

    /**
     * Down srt file
     *
     * @param srtUrl  the remote srt file url
     * @param srtPath the local srt file
     */
    private void downloadSrtFile(String srtUrl, String srtPath) {
        if (srtUrl == null || srtUrl.isEmpty() || srtPath == null
                || srtPath.isEmpty())
            return;

        mHttpUtils.download(srtUrl, srtPath, false, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        // Takes the path the download actually wrote instead of the precomputed
                        // one, and marks the course's subtitle as cached.
                        mSrtPath = arg0.result.getPath();
                        mCourse.isCacheSrt = true;
                        isDownloadSrtFinished = true;

                        // srtDownloadComplete fires on every subtitle success, before the all-done
                        // check.
                        if (downloadFinishListener != null) {
                            downloadFinishListener.srtDownloadComplete(mSrtPath);
                        }

                        // The audio and video handlers run the same check. Only the handler that
                        // finishes while the other two flags are already true reaches
                        // allDownloadComplete.
                        if (isDownloadSrtFinished && isDownloadAudioFinished && isDownloadVideoFinished
                                &&downloadFinishListener != null) {
                            downloadFinishListener.allDownloadComplete(mVideoPath, mAudioPath, mSrtPath);

                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.show(mActivity, R.string.toast_caption_failed);
                        // Removing the partial file makes the constructor's existence check fail
                        // next time, so the course is downloaded again instead of being taken from
                        // the cache.
                        new File(getCourseFilePath(mCourse.subtitle_en, ".srt")).delete();
                    }
                });
    }

    /**
     * Down audio file
     *
     * @param audiourl  the remote audio file url
     * @param audioPath the local audio file
     */
    private void downloadAudioFile(String audiourl, String audioPath) {
        if (audiourl == null || audiourl.isEmpty() || audioPath == null
                || audioPath.isEmpty())
            return;
        mHttpUtils.download(audiourl, audioPath, false, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (downloadFinishListener != null) {
                            downloadFinishListener.audioDownloadStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);

                        // The percentage is whole and truncated: 2500 of 10000 bytes gives 25, and
                        // 9999 of 10000 gives 99.
                        long percentage = ((long) current * 100) / total;
                        if (downloadFinishListener != null) {
                            downloadFinishListener.audioDownloadProgress(percentage);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        isDownloadAudioFinished = true;
                        // From here on, the video and subtitle handlers pass the path the download
                        // reported.
                        mAudioPath = arg0.result.getPath();

                        if (downloadFinishListener != null) {
                            downloadFinishListener.audioDownloadComplete();
                        }

                        if (isDownloadSrtFinished && isDownloadAudioFinished && isDownloadVideoFinished
                                &&downloadFinishListener != null) {
                            downloadFinishListener.allDownloadComplete(mVideoPath, mAudioPath, mSrtPath);

                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.show(mActivity, R.string.toast_backgroud_failed);
                        new File(getCourseFilePath(mCourse.audio, ".mp3")).delete();
                    }
                });
    }

    /**
     * Download video file.
     *
     * @param videoUrl  the video url
     * @param videoPath the video path
     */
    private void downloadVideoFile(final String videoUrl, final String videoPath) {
        if (videoUrl == null || videoUrl.isEmpty() || videoPath == null
                || videoPath.isEmpty())
            return;

        // 非 http/https 地址为私有视频，需要先获取真实下载地址
        if (videoUrl.contains("http://") || videoUrl.contains("https://")) {
            downVideoFile(videoUrl, videoPath);
        } else {
            // The private address is looked up on a background thread through NetInterface.
            // onPostExecute starts the download on the main thread with the address the lookup
            // returned, or reports the failure when there is none.
            new AsyncTask<Void, Integer, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    PrivateVideoInfo realVideoUrlInfo = NetInterface
                            .getInstance().getPrivateVideoUrl(videoUrl);
                    // A failed lookup returns a null address, which onPostExecute treats the same
                    // as an empty one.
                    if (realVideoUrlInfo == null)
                        return null;

                    return realVideoUrlInfo.video_url;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result == null || result.isEmpty()) {
                        ToastUtils.show(mActivity, R.string.toast_video_failed);
                        new File(getCourseFilePath(mCourse.video, ".mp4")).delete();
                        return;
                    }
                    // Keeps the local target from createCourseFilePath; only the remote address
                    // changes.
                    downVideoFile(result, videoPath);
                }

            }.execute();
        }
    }

    /**
     * Used by both the direct path and the private-address path. It follows the audio download but
     * raises the video start, progress and completion events.
     */
    private void downVideoFile(String videoUrl, String videoPath) {
        mHttpUtils.download(videoUrl, videoPath, false, false,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (downloadFinishListener != null) {
                            downloadFinishListener.videoDownloadStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        long percentage = ((long) current * 100) / total;
                        if (downloadFinishListener != null) {
                            downloadFinishListener.videoDownloadProgress(percentage);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        isDownloadVideoFinished = true;
                        // Replaces the precomputed path with the file the download wrote, before
                        // the all-done check reads it.
                        mVideoPath = arg0.result.getPath();

                        if (downloadFinishListener != null) {
                            downloadFinishListener.videoDownloadComplete();
                        }

                        if (isDownloadSrtFinished && isDownloadAudioFinished && isDownloadVideoFinished
                                &&downloadFinishListener != null) {
                            downloadFinishListener.allDownloadComplete(mVideoPath, mAudioPath, mSrtPath);

                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.show(mActivity, R.string.toast_video_failed);
                        new File(getCourseFilePath(mCourse.video, ".mp4")).delete();
                    }
                });
    }

    /**
     * 资源下载回调
     */
    public interface DownloadFinishListener {
        void audioDownloadStart();

        /**
         * Progress arrives as a whole percentage from 0 to 100, as computed in the onLoading
         * handlers.
         */
        void audioDownloadProgress(long progress);

        void audioDownloadComplete();

        void videoDownloadStart();

        void videoDownloadProgress(long progress);

        void videoDownloadComplete();

        /**
         * The subtitle reports only its completion, with its local path. It has no start or
         * progress events.
         */
        void srtDownloadComplete(String srtPath);
        /**
         * Called from the constructor when all three files are cached, or from the success handler
         * that finishes last. svtPath carries the subtitle path.
         */
        void allDownloadComplete(String videoPath, String audioPath, String svtPath);
    }
}

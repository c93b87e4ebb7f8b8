/*
 * Turns a link from a web page into an Intent for a native screen. getActionIntent first runs
 * parseUri, which stores the scheme, the trimmed host and any known query values in the instance
 * fields. It then picks a builder by host, ignoring case. Each builder parses the link again,
 * re-reads the parameters it needs into the same fields (or into a local, for the teacher id) and
 * gets its Intent from the target activity. Fields are never cleared, so when a later link leaves
 * a parameter out, the instance still carries the value from an earlier link.
 */
package com.prilavex.peiyin.space.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvonor.publicutils.StringUtil;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerTeacherDetailActivity;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.hotRank.RecomDubArtActivity;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.view.CLog;

import java.util.Set;

/**
 * 解析js与native交互
 */
public class WebNativeModule {

    private static final String TAG = "WebNativeModule";
    /**
     * Query keys are matched ignoring case, so couserId, COUSERID and CouserId all set the course
     * id.
     */
    private static final String COURSEID = "couserId";
    private static final String ALBUMID = "albumId";
    private static final String LEVEL = "level";
    private static final String UID = "uid";
    private static final String NICKNAME = "nickname";
    private static final String DUBBINGARTID = "dubbingArtId";
    private static final String TCH_ID = "tch_id";
    public static final String APP_NAME = "englishtalk";
    /**
     * Page names are compared, ignoring case, with the trimmed host of the link; a host that
     * matches none of them opens the home screen.
     */
    private static final String PLAY_COURSE = "play_course";
    private static final String PLAY_ALBUM_COURSE = "play_album_course";
    private static final String PLAY_DUBBING_ART = "play_dubbing_art"; //点击查看更多动配秀
    private static final String GOTO_SPACE = "goto_sapce";//去空间
    private static final String FOREIGN_TEACHER = "foreign_teacher";//外教优选
    private static final String BEST_DUBBING_SHOW = "best_dubbing_show";//高手秀场
    private static final String DY = "=";
    private static final String FH = "&";
    private static final String MH = ":";
    private static final String SXG = "//";

    /**
     * Set by parseUri; appName may be null, because a missing scheme is only logged.
     */
    private String appName;
    private String pageIntent;

    /**
     * Parsed query values start at 0 or null, and each keeps its last value until a later link
     * names that key again.
     */
    private long couserId;
    private long albumId;
    private int dubbingArtId; //配音id
    private int level;
    private String nickname;
    private int uid;

    public WebNativeModule(){

    }

    public boolean parseUri(String strUri){
        boolean bRet = false;
        do {
            // A null string fails at once, so getActionIntent returns null for it.
            if(strUri == null){
                CLog.d(TAG, "parseUri strUri == null");
                break;
            }

            Uri uri = Uri.parse(strUri);
            if(uri == null){
                CLog.d(TAG, "parseUri context == null");
                break;
            }

            // A missing scheme does not stop parsing; only the host is required.
            String appName = uri.getScheme();
            if(appName == null){
                CLog.d(TAG, "parseUri scheme == null");
            }
            this.appName = appName;

            // The host is the page name; without one, nothing is routed and false is returned.
            String page = uri.getHost();
            if(page == null){
                CLog.d(TAG, "parseUri page == null");
                break;
            }

            // Trimmed so that stray surrounding spaces do not stop a page name from matching.
            this.pageIntent = page.trim();

            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames == null){
                CLog.d(TAG, "parseUri paramNames == null");
                break;
            }

            // The names come as a set, so a key given twice is visited once and getQueryParameter
            // yields its first value; uid=3&uid=4 sets uid to 3.
            for(String strName : paramNames){
                if(strName == null){
                    continue;
                }

                if(strName.equalsIgnoreCase(COURSEID)){
                    couserId = StringUtil.putLong(uri.getQueryParameter(strName));
                } else if(strName.equalsIgnoreCase(ALBUMID)){
                    albumId = StringUtil.putLong(uri.getQueryParameter(strName));
                } else if(strName.equalsIgnoreCase(LEVEL)){
                    level = StringUtil.putInt(uri.getQueryParameter(strName));
                }else if(strName.equalsIgnoreCase(UID)){
                    uid =  StringUtil.putInt(uri.getQueryParameter(strName));
                }else if(strName.equalsIgnoreCase(NICKNAME)){
                    nickname = uri.getQueryParameter(strName);
                }else if(strName.equalsIgnoreCase(DUBBINGARTID)){
                    dubbingArtId = StringUtil.putInt(uri.getQueryParameter(strName));
                }
            }
            // Reached only after a host was found; if the query is empty, no field changes.
            bRet = true;
        }while (false);
        return bRet;
    }

    public Intent getActionIntent(Context context, String strUri){
        Intent intent = null;
        do{
            boolean bRet = parseUri(strUri);
            if(!bRet){
                CLog.d(TAG, "getActionIntent parseUri fail");
                break;
            }

            if(strUri == null){
                CLog.d(TAG, "getActionIntent strUri == null");
                break;
            }

            CLog.d(TAG, strUri);
            // The builder is chosen by host alone; appName plays no part in the choice.
            if(pageIntent.equalsIgnoreCase(PLAY_COURSE)){
                intent = createCourseIntent(context, strUri);
            }else if(pageIntent.equalsIgnoreCase(PLAY_ALBUM_COURSE)){
                intent = createAlubmCourseIntent(context, strUri);
            }else if(pageIntent.equalsIgnoreCase(PLAY_DUBBING_ART)){
                intent = createDubbingArtIntent(context, strUri);
            }else if(pageIntent.equalsIgnoreCase(GOTO_SPACE)){
                intent = createSpaceIntent(context, strUri);
            }else if(pageIntent.equalsIgnoreCase(FOREIGN_TEACHER)){
                intent = createForeignTeacher(context, strUri);
            }else if(pageIntent.equalsIgnoreCase(BEST_DUBBING_SHOW)){
                intent = createBestDubbingShow(context);
            }else{
                intent = createHomeIntent(context);
            }
        }while (false);

        return intent;
    }

    /**
     * Opens the main screen with a fixed argument of 0, or returns null when context is null.
     */
    private Intent createHomeIntent(Context context){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createHomeIntent context == null");
                break;
            }
            intent = MainActivity.createIntent(context, 0);
        }while (false);

        return intent;
    }

    /**
     * Opens RecomDubArtActivity with a fixed title string; the link's query is not read.
     */
    private Intent createBestDubbingShow(Context context){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createHomeIntent context == null");
                break;
            }
            intent = RecomDubArtActivity.createIntent(context, "高手秀场");
        }while (false);

        return intent;
    }

    /**
     * tch_id is read only here, into a local, because parseUri does not handle that key. A link
     * without it gives teacher id 0, while ?tch_id=9 opens teacher 9.
     */
    private Intent createForeignTeacher(Context context, String strUri){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createDubbingArtIntent context == null");
                break;
            }
            if(strUri == null){
                CLog.d(TAG, "createDubbingArtIntent strUri == null");
                break;
            }

            // Parses the same string again, so the parameters seen here are the ones parseUri saw.
            Uri uri = Uri.parse(strUri);
            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames == null){
                CLog.d(TAG, "createDubbingArtIntent paramNames == null");
                break;
            }

            int tch_id = 0;
            for(String strName : paramNames){
                if(strName == null){
                    continue;
                }

                if(strName.equalsIgnoreCase(TCH_ID)){
                    tch_id =StringUtil.putInt(uri.getQueryParameter(strName));
                }
            }

            intent = ForeignerTeacherDetailActivity.createIntent(context, tch_id);
        }while (false);

        return intent;
    }



    /**
     * Re-reads uid and nickname. A link without them reuses what parseUri or an earlier link left
     * in the fields, so nickname may be null.
     */
    private Intent createSpaceIntent(Context context, String strUri){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createDubbingArtIntent context == null");
                break;
            }
            if(strUri == null){
                CLog.d(TAG, "createDubbingArtIntent strUri == null");
                break;
            }

            Uri uri = Uri.parse(strUri);
            if(uri == null){
                CLog.d(TAG, "createDubbingArtIntent uri == null");
                break;
            }
            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames == null){
                CLog.d(TAG, "createDubbingArtIntent paramNames == null");
                break;
            }

            for(String strName : paramNames){
                if(strName == null){
                    continue;
                }


                if(strName.equalsIgnoreCase(UID)){
                    uid =StringUtil.putInt(uri.getQueryParameter(strName));
                }else if(strName.equalsIgnoreCase(NICKNAME)){
                    nickname = uri.getQueryParameter(strName);
                }
            }

            intent = SpaceActivity.createIntent(context, uid, nickname);
        }while (false);

        return intent;
    }

    /**
     * Re-reads dubbingArtId into its field and opens that entry, so dubbingArtId=42 opens 42.
     * Without the key, the previous field value is used.
     */
    private Intent createDubbingArtIntent(Context context, String strUri){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createDubbingArtIntent context == null");
                break;
            }
            if(strUri == null){
                CLog.d(TAG, "createDubbingArtIntent strUri == null");
                break;
            }

            Uri uri = Uri.parse(strUri);
            if(uri == null){
                CLog.d(TAG, "createDubbingArtIntent uri == null");
                break;
            }
            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames == null){
                CLog.d(TAG, "createDubbingArtIntent paramNames == null");
                break;
            }

            for(String strName : paramNames){
                if(strName == null){
                    continue;
                }

                if(strName.equalsIgnoreCase(DUBBINGARTID)){
                    dubbingArtId = StringUtil.putInt(uri.getQueryParameter(strName));
                }
            }

            intent = HotRankInfoActivity.createIntent(context, dubbingArtId);
        }while (false);

        return intent;
    }

    /**
     * Re-reads couserId only; albumId and level are ignored for this page even when present.
     */
    private Intent createCourseIntent(Context context, String strUri){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createCourseIntent context == null");
                break;
            }
            if(strUri == null){
                CLog.d(TAG, "createCourseIntent strUri == null");
                break;
            }

            Uri uri = Uri.parse(strUri);
            if(uri == null){
                CLog.d(TAG, "createCourseIntent uri == null");
                break;
            }
            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames == null){
                CLog.d(TAG, "createCourseIntent paramNames == null");
                break;
            }

            for(String strName : paramNames){
                if(strName == null){
                    continue;
                }

                if(strName.equalsIgnoreCase(COURSEID)){
                    couserId = StringUtil.putLong(uri.getQueryParameter(strName));
                }
            }

            intent = CourseActivity.createIntent(context, couserId);
        }while (false);

        return intent;
    }

    /**
     * Reads couserId, albumId and level and passes all three to CourseActivity; each missing key
     * keeps its earlier field value.
     */
    private Intent createAlubmCourseIntent(Context context, String strUri){
        Intent intent = null;
        do{
            if(context == null){
                CLog.d(TAG, "createAlubmCourseIntent context == null");
                break;
            }
            if(strUri == null){
                CLog.d(TAG, "createAlubmCourseIntent strUri == null");
                break;
            }

            Uri uri = Uri.parse(strUri);
            if(uri == null){
                CLog.d(TAG, "createAlubmCourseIntent uri == null");
                break;
            }
            Set<String> paramNames = uri.getQueryParameterNames();
            if(paramNames == null){
                CLog.d(TAG, "createAlubmCourseIntent paramNames == null");
                break;
            }

            for(String strName : paramNames){
                if(strName == null){
                    continue;
                }

                if(strName.equalsIgnoreCase(COURSEID)){
                    couserId = StringUtil.putLong(uri.getQueryParameter(strName));
                } else if(strName.equalsIgnoreCase(ALBUMID)){
                    albumId = StringUtil.putLong(uri.getQueryParameter(strName));
                }else if(strName.equalsIgnoreCase(LEVEL)){
                    level = StringUtil.putInt(uri.getQueryParameter(strName));
                }
            }

            intent = CourseActivity.createIntent(context, couserId, albumId, level);
        }while (false);

        return intent;
    }

    /**
     * Getters return what the last parse or builder stored. Setters only write fields, and a later
     * parse overwrites any key it finds.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPageIntent() {
        return pageIntent;
    }

    public void setPageIntent(String pageIntent) {
        this.pageIntent = pageIntent;
    }

    public long getCouserId() {
        return couserId;
    }

    public void setCouserId(long couserId) {
        this.couserId = couserId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getDubbingArtId() {
        return dubbingArtId;
    }

    public void setDubbingArtId(int dubbingArtId) {
        this.dubbingArtId = dubbingArtId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


}

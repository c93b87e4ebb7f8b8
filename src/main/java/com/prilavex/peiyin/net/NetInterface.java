/*
 * Turns each server endpoint into one method that returns the parsed reply, using one of three
 * senders: post for calls bound to the user, open for account and third-party calls sent with the
 * login flag false, and read for public content that carries the ticket only when a user with an
 * id and a token is stored. All three build the form map through params and the address through
 * Server.getUrl, and list replies are typed through listOf. Every method that answers a User
 * passes it through saved, which replaces the cached user and its tokens, while logout is the one
 * call that clears them.
 */
package com.prilavex.peiyin.net;

import com.prilavex.peiyin.space.message.data.SystemMessage;

import com.prilavex.peiyin.model.SchoolAndArea;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.callTeacher.ApplyTeacherBean;
import com.prilavex.peiyin.callTeacher.IsTeacherBean;
import com.prilavex.peiyin.callTeacher.TeacherBean;
import com.prilavex.peiyin.callTeacher.TeacherFirstLoadPic;
import com.prilavex.peiyin.callTeacher.TeacherOnlineStatuBean;
import com.prilavex.peiyin.callTeacher.aboutJusttalk.JustTalkSignBean;
import com.prilavex.peiyin.callTeacher.callHelper.ForeignerTalkPermission;
import com.prilavex.peiyin.callTeacher.callHistory.ChineseCallHistory;
import com.prilavex.peiyin.callTeacher.callHistory.ForeignCallHistory;
import com.prilavex.peiyin.callTeacher.callHistory.ShareAudioUrlBean;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerCommentBean;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerDetailBean;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerItemBean;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.group.SimpleUserInfo;
import com.prilavex.peiyin.group.groupCreating.GroupType;
import com.prilavex.peiyin.group.groupEdit.GroupImageUrl;
import com.prilavex.peiyin.group.wrapper.GroupWork;
import com.prilavex.peiyin.me.Html5UrlBean;
import com.prilavex.peiyin.me.TalkComment;
import com.prilavex.peiyin.me.TalkPermission;
import com.prilavex.peiyin.me.TalkReportUrl;
import com.prilavex.peiyin.me.wallet.MyAccount;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.me.wallet.RechargePrice;
import com.prilavex.peiyin.model.ActivityInfo;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.model.BillAll;
import com.prilavex.peiyin.model.BlackInfo;
import com.prilavex.peiyin.model.City;
import com.prilavex.peiyin.model.CommentWrapper;
import com.prilavex.peiyin.model.CourseAlbum;
import com.prilavex.peiyin.model.ForeignCallInfo;
import com.prilavex.peiyin.model.HomePageContent;
import com.prilavex.peiyin.model.IshowHomePageData;
import com.prilavex.peiyin.model.RecommendInfo;
import com.prilavex.peiyin.model.RecommendRankInfo;
import com.prilavex.peiyin.model.ResponseCid;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.ResultWithId;
import com.prilavex.peiyin.model.SearchUserInfo;
import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.model.TeacherPrice;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.VerifyCode;
import com.prilavex.peiyin.model.Version;
import com.prilavex.peiyin.model.WeChatUserInfo;
import com.prilavex.peiyin.model.WechatAuthInfo;
import com.prilavex.peiyin.model.WeiboUserInfo;
import com.prilavex.peiyin.net.entity.AttentionUserEntity;
import com.prilavex.peiyin.net.entity.ChanagePwd;
import com.prilavex.peiyin.net.entity.ChatGroupWrapper;
import com.prilavex.peiyin.net.entity.Collect;
import com.prilavex.peiyin.net.entity.PhotoEntity;
import com.prilavex.peiyin.net.entity.PrivateVideoInfo;
import com.prilavex.peiyin.net.entity.TalkMoney;
import com.prilavex.peiyin.net.entity.Upload;
import com.prilavex.peiyin.net.entity.UserData;
import com.prilavex.peiyin.net.entity.VisitorEntity;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;
import com.prilavex.peiyin.search.Catagory;
import com.prilavex.peiyin.search.GroupTaskCourseCategory;
import com.prilavex.peiyin.search.SearchCourseOrAlbum;
import com.prilavex.peiyin.space.coursecollect.CourseCollectBean;
import com.prilavex.peiyin.space.dubbingart.DubbingArtCount;
import com.prilavex.peiyin.space.message.data.MessageV2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call the app makes to its server (paths under Server's base address; the stand-in server's
 * Routes and GroupTeacherWalletRoutes answer them). Each sends form params through OkHttpAndVolley,
 * which adds uid and auth_token unless the call is open, unwraps status/msg/data and answers null on
 * failure.
 */
public class NetInterface {
    private static NetInterface instance;

    /**
     * Synchronized, so two threads making the first call cannot each build their own instance, and
     * later calls return the same object.
     */
    public static synchronized NetInterface getInstance() {
        if (instance == null) {
            instance = new NetInterface();
        }
        return instance;
    }

    /** A call that needs the login: path, reply type, then param name/value pairs. */
    private <T> T post(String path, Type type, Object... kv) {
        // Calls the request overload that takes no login flag, so whether the ticket is attached
        // is left to OkHttpAndVolley's default.
        return OkHttpAndVolley.getInstace().request(Server.getUrl(path), params(kv), type);
    }

    /** A call that needs no login (account calls: never sends a ticket). */
    private <T> T open(String path, Type type, Object... kv) {
        // The false flag holds even while a user is stored, so login, register and reset requests
        // never carry whatever ticket is cached.
        return OkHttpAndVolley.getInstace().request(Server.getUrl(path), params(kv), false, type);
    }

    /** Public content: sent with the ticket when logged in (so the reply says what the user liked), else without. */
    private <T> T read(String path, Type type, Object... kv) {
        UserData user = OkHttpAndVolley.getInstace().getUserData();
        // Both the id and the token must be non-null and non-empty. For example, id "42" with an
        // empty token counts as logged out, and the request goes without a ticket.
        boolean loggedIn = user.id != null && !user.id.isEmpty() && user.auth_token != null && !user.auth_token.isEmpty();
        return OkHttpAndVolley.getInstace().request(Server.getUrl(path), params(kv), loggedIn, type);
    }

    /** Name/value pairs; a map among them (a screen's filter args) is added whole. */
    private static Map<String, String> params(Object... kv) {
        // This is a HashMap, so the order of names is not kept, and a later name overwrites an
        // earlier one with the same name.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i++) {
            // A String in a name position takes the next item as its value, so every name must be
            // followed by one value. The i++ below skips that value, so it is never read as a
            // name.
            if (kv[i] instanceof String) {
                // Null stays null instead of becoming the text "null". Other values go through
                // String.valueOf, so int 20 becomes "20" and long 7 becomes "7".
                map.put((String) kv[i], kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
                i++;
            } else if (kv[i] != null) {
                // Any other non-null item must be a Map<String, String>, such as a screen's filter
                // args, and it is merged whole. A null item, for instance args passed as null, is
                // skipped without using up a value. Trace: (args {"sort":"1"}, "start", 0) gives
                // {sort:"1", start:"0"}.
                map.putAll((Map<String, String>) kv[i]);
            }
        }
        return map;
    }

    /**
     * Gson needs the element type to build typed objects. This gives List<c>, so List<Course>
     * parses into Course objects instead of generic maps.
     */
    private static Type listOf(Class<?> c) {
        return TypeToken.getParameterized(List.class, c).getType();
    }

    /** Stores a user the server answered with (its tokens included) as the logged-in user. */
    private User saved(Context context, User user) {
        // A null reply leaves the stored user untouched and is returned as null.
        if (user != null) {
            OkHttpAndVolley.getInstace().saveUser(context, user);
        }
        return user;
    }

    /**
     * Read from the application object, not from the user data that read checks.
     */
    public int getUid() {
        return IShowDubbingApplication.getInstance().getUid();
    }

    /* ------------------------------ account ------------------------------ */

    public User login(Context context, String mobile, String password) {
        // On success the returned user, tokens included, becomes the stored user before it is
        // returned.
        return saved(context, (User) open("/api/user/login", User.class, "mobile", mobile, "password", password));
    }

    public User register(Context context, String mobile, String password, String nickname, String code) {
        // Same path as login: the new account replaces whatever user was stored.
        return saved(context, (User) open("/api/user/register", User.class, "mobile", mobile, "password", password,
                "nickname", nickname, "code", code));
    }

    public User getVisitor(Context context) {
        // Sends no params at all, and the visitor user in the answer is stored through saved
        // exactly as a login result is.
        return saved(context, (User) open("/api/user/visitor", User.class));
    }

    public User thirdLogin(Context context, String openId, String type, String nickname, String avatar, String sex,
                           String email, String authUrl) {
        // Every field is sent as text, sex and type included, and null fields go as null values.
        return saved(context, (User) open("/api/user/third_login", User.class, "open_id", openId, "type", type,
                "nickname", nickname, "avatar", avatar, "sex", sex, "email", email, "auth_url", authUrl));
    }

    public User tieupMobile(Context context, String mobile, String password, String nickname, String code) {
        // Unlike register this goes through post, so it belongs to the current session, yet its
        // answer still replaces the stored user.
        return saved(context, (User) post("/api/user/tieup_mobile", User.class, "mobile", mobile, "password", password,
                "nickname", nickname, "code", code));
    }

    public User tieupThirdLogin(Context context, String openId, int type, String nickname, String authUrl) {
        // type is an int here while thirdLogin takes a String, and params sends both as the same
        // decimal text.
        return saved(context, (User) post("/api/user/tieup_third", User.class, "open_id", openId, "type", type,
                "nickname", nickname, "auth_url", authUrl));
    }

    public User unbindMobile(Context context, String mobile, String code) {
        // The answered user replaces the stored one, so the cache follows the binding change.
        return saved(context, (User) post("/api/user/unbind_mobile", User.class, "mobile", mobile, "code", code));
    }

    public User unbindOthers(Context context, int type) {
        // Only the numeric type is sent, and the answered user is stored through saved.
        return saved(context, (User) post("/api/user/unbind_third", User.class, "type", type));
    }

    public void logout(Context context) {
        // The server's reply is ignored and the local data is cleared in every case. The request
        // goes first so that it is sent while the user's data is still stored.
        post("/api/user/logout", Result.class);
        OkHttpAndVolley.getInstace().clearUserData(context);
    }

    public VerifyCode getCode(String mobile, int registered, int type) {
        // registered and type are ints, sent as their decimal text.
        return open("/api/user/code", VerifyCode.class, "mobile", mobile, "registered", registered, "type", type);
    }

    public Result checkMobile(String mobile, String password, String code) {
        // Answers a plain Result, so no user is stored here even when the check succeeds.
        return open("/api/user/check_mobile", Result.class, "mobile", mobile, "password", password, "code", code);
    }

    public ChanagePwd resetPwd(Context context, String mobile, String password, String code) {
        // Sent through open, so no ticket goes with it, and the stored user is left unchanged.
        return open("/api/user/reset_pwd", ChanagePwd.class, "mobile", mobile, "password", password, "code", code);
    }

    public ChanagePwd changePwd(Context context, String oldPassword, String newPassword) {
        // The old password goes as old_password and the new one under the plain name password.
        return post("/api/user/change_pwd", ChanagePwd.class, "old_password", oldPassword, "password", newPassword);
    }

    public Result changePhone(String oldMobile, String mobile, String code) {
        // The answer is not a User, so the stored mobile is not updated here.
        return post("/api/user/change_mobile", Result.class, "old_mobile", oldMobile, "mobile", mobile, "code", code);
    }

    public User modifyUserInfo(Context context, User user, String avatar) {
        // Profile fields come from user, but the avatar comes from the separate argument, not
        // user.avatar. sex is an int sent as digits, and null fields are sent as null values.
        return saved(context, (User) post("/api/user/modify", User.class, "nickname", user.nickname,
                "signature", user.signature, "sex", user.sex, "birthday", user.birthday, "area", user.area,
                "school_str", user.school_str, "avatar", avatar));
    }

    public User changeAvatar(Context context, String fileKey) {
        // Only the file key is sent, and the server's user answer is stored.
        return saved(context, (User) post("/api/user/avatar", User.class, "key", fileKey));
    }

    public String changeCover(String fileKey) {
        // The reply is read as a map of strings and only its cover entry is returned, so a failed
        // call and a reply without cover both give null.
        Map<String, String> data = post("/api/user/cover", new TypeToken<Map<String, String>>() {}.getType(), "key", fileKey);
        return data == null ? null : data.get("cover");
    }

    public WeiboUserInfo getWeiboUserInfo(String openId, String authToken) {
        // These three third-party lookups go to this app's server through open, so the app's
        // ticket is never attached.
        return open("/api/third/weibo_user", WeiboUserInfo.class, "open_id", openId, "access_token", authToken);
    }

    public WechatAuthInfo getWechatAuthInfo(String code) {
        return open("/api/third/wechat_auth", WechatAuthInfo.class, "code", code);
    }

    public WeChatUserInfo getWeChatUserInfo(String accessToken, String openId) {
        // access_token and open_id are sent as given, and the profile is returned without being
        // stored.
        return open("/api/third/wechat_user", WeChatUserInfo.class, "access_token", accessToken, "open_id", openId);
    }

    /* ------------------------------ courses and albums ------------------------------ */

    public Course getCourseDetail(long id) {
        // Through read, the ticket goes along only when a user is stored, and the long id is sent
        // as digits.
        return read("/api/course/detail", Course.class, "id", id);
    }

    public List<Course> getCourseList(int categoryId, int start, int rows, LinkedHashMap<String, String> args, int ishow) {
        // args comes before the fixed names, and the HashMap keeps the last value, so a filter
        // entry named start or rows is overwritten. For example, args {"start":"5"} with start 0
        // sends start "0".
        return read("/api/course/list", listOf(Course.class), args, "category_id", categoryId, "start", start,
                "rows", rows, "ishow", ishow);
    }

    public List<CourseAlbum> getCourseAlbumList(int start, int rows, LinkedHashMap<String, String> args, int categoryId) {
        // Same ordering as the course list: category_id, start and rows win over any entry in args
        // with the same name.
        return read("/api/album/list", listOf(CourseAlbum.class), args, "category_id", categoryId, "start", start,
                "rows", rows);
    }

    public CourseAlbum getCourseAlbumDetail(long albumId) {
        return read("/api/album/detail", CourseAlbum.class, "album_id", albumId);
    }

    public List<Course> getAlbumCourseList(int albumId, int start, int rows) {
        // albumId is an int here, unlike the long in getCourseAlbumDetail, and both are sent as
        // text.
        return read("/api/album/courses", listOf(Course.class), "album_id", albumId, "start", start, "rows", rows);
    }

    public List<Catagory> getCatagoryList(String type, int categoryId) {
        // A null type is sent as a null value next to category_id.
        return read("/api/course/categories", listOf(Catagory.class), "type", type, "category_id", categoryId);
    }

    public List<Course> getHotCourseList(int start, int rows) {
        return read("/api/course/hot", listOf(Course.class), "start", start, "rows", rows);
    }

    public List<AlbumOrCourse> searchAlbumOrCourse(String keyword, String scope, int start, int rows) {
        // scope is passed through unchanged, and a null keyword is sent as a null value.
        return read("/api/course/search", listOf(AlbumOrCourse.class), "keyword", keyword, "scope", scope,
                "start", start, "rows", rows);
    }

    public SearchCourseOrAlbum getAllCourseName(String courseUpdateTime, String albumUpdateTime) {
        // Both times are passed as strings, just as the caller holds them, and null goes as a null
        // value.
        return read("/api/course/names", SearchCourseOrAlbum.class, "course_time", courseUpdateTime,
                "album_time", albumUpdateTime);
    }

    public Result getCoursePrivilege(String courseId, String albumId) {
        // Sent through post, and either id may be null, in which case it is sent as a null value.
        return post("/api/course/privilege", Result.class, "course_id", courseId, "album_id", albumId);
    }

    public Collect getIfCollected(String courseId, String albumId) {
        // Collect status, add and cancel all take the same course_id and album_id pair.
        return post("/api/collect/status", Collect.class, "course_id", courseId, "album_id", albumId);
    }

    public Result setCollect(String courseId, String albumId) {
        return post("/api/collect/add", Result.class, "course_id", courseId, "album_id", albumId);
    }

    public List<CourseCollectBean> getCollectList(int start, int rows) {
        return post("/api/collect/list", listOf(CourseCollectBean.class), "start", start, "rows", rows);
    }

    public Result cancelCollect(String courseId, String albumId) {
        return post("/api/collect/cancel", Result.class, "course_id", courseId, "album_id", albumId);
    }

    public PrivateVideoInfo getCourseVideoUrl(long courseId) {
        // Both video lookups use read, carrying the ticket only when a user is stored.
        return read("/api/course/video_url", PrivateVideoInfo.class, "course_id", courseId);
    }

    public PrivateVideoInfo getPrivateVideoUrl(String video) {
        return read("/api/course/private_video", PrivateVideoInfo.class, "video", video);
    }

    /** A page address, built here (no request): the course's feedback page with the user's ticket. */
    public String getErrorCorrectionUrl(String feedbackUrl, long courseId) {
        // Builds an address only, with no request made. A null or empty feedbackUrl falls back to
        // the server's own correction page.
        String url = feedbackUrl == null || feedbackUrl.isEmpty() ? Server.getUrl("/page/error_correction") : feedbackUrl;
        // Picks & when the address already has a query, so "base/page?x=1" with courseId 7 and id
        // "42" gives "base/page?x=1&course_id=7&uid=42". An address without ? gets one. An unset
        // id appears as uid=null.
        return url + (url.contains("?") ? "&" : "?") + "course_id=" + courseId + "&uid="
                + OkHttpAndVolley.getInstace().getUserData().id;
    }

    public Result addWords(Context context, List<Word> words, boolean isAdd) {
        // The whole list travels as one JSON string under words, built with the shared Gson, and
        // isAdd becomes 1 or 0.
        return post("/api/word/add", Result.class, "words", OkHttpAndVolley.getGson().toJson(words), "is_add", isAdd ? 1 : 0);
    }

    public List<Word> getWordBookList() {
        return post("/api/word/list", listOf(Word.class));
    }

    /* ------------------------------ home, ranks, adverts ------------------------------ */

    public Advert getAdvert(String position) {
        return read("/api/advert/get", Advert.class, "position", position);
    }

    public List<City> getCities() {
        // Cities and the home page take no params and use read.
        return read("/api/city/list", listOf(City.class));
    }

    public List<HomePageContent> getHome() {
        return read("/api/home", listOf(HomePageContent.class));
    }

    public RecommendInfo getRecommendInfo(String uid) {
        // uid is a String here and goes out as to_uid.
        return post("/api/recommend/info", RecommendInfo.class, "to_uid", uid);
    }

    public List<RecommendRankInfo> getRecommendRank(int sort, int start, int rows) {
        // sort is sent as its number, and start and rows page the list.
        return post("/api/recommend/rank", listOf(RecommendRankInfo.class), "sort", sort, "start", start, "rows", rows);
    }

    public Result setHotRankCity(int cityId) {
        return post("/api/city/set_rank", Result.class, "city_id", cityId);
    }

    public IshowHomePageData getIshowHomePage() {
        return read("/api/ishow/home", IshowHomePageData.class);
    }

    public List<DubbingArt> getIshowRankList(int ishowType, int timeType, int areaType, long courseId, int start, int rows) {
        // Six ints and a long, all sent as decimal text through read.
        return read("/api/ishow/rank", listOf(DubbingArt.class), "ishow_type", ishowType, "time_type", timeType,
                "area_type", areaType, "course_id", courseId, "start", start, "rows", rows);
    }

    public Html5UrlBean getHtml5Url() {
        return read("/api/misc/html5_url", Html5UrlBean.class);
    }

    public ActivityInfo getActivityInfo() {
        // Has no params of its own and uses post rather than read.
        return post("/api/activity/info", ActivityInfo.class);
    }

    public Result joinActivity() {
        return post("/api/activity/join", Result.class);
    }

    public Version getVersion() {
        // Uses read, so it can be sent whether or not a user is stored.
        return read("/api/misc/version", Version.class);
    }

    public Result suggestVideo(String content) {
        return post("/api/misc/suggest_video", Result.class, "content", content);
    }

    /* ------------------------------ dubbing works and comments ------------------------------ */

    public DubbingArt getDubbingArt(int showId) {
        // showId is sent as digits, and read attaches the ticket only when a user is stored.
        return read("/api/show/detail", DubbingArt.class, "show_id", showId);
    }

    public DubbingArtCount getDubbingArtCount() {
        return post("/api/show/count", DubbingArtCount.class);
    }

    public List<DubbingArt> getOtherDubList(int uid, int start, int rows, String keyword) {
        // uid goes out as to_uid, and a null keyword is sent as a null value.
        return post("/api/show/list", listOf(DubbingArt.class), "to_uid", uid, "start", start, "rows", rows,
                "keyword", keyword);
    }

    public Upload uploadFileInfo(String courseId, String fileInfo, String albumId, String groupId, String taskId,
                                 String areaId, String lon, String lat) {
        // All eight values are Strings and pass through unchanged. Any left null, such as group_id
        // or task_id, is sent as a null value.
        return post("/api/show/upload", Upload.class, "course_id", courseId, "file_info", fileInfo, "album_id", albumId,
                "group_id", groupId, "task_id", taskId, "area_id", areaId, "lon", lon, "lat", lat);
    }

    public Result delectMyDubbing(String ids) {
        // ids is one string sent as given, so joining several ids is left to the caller.
        return post("/api/show/delete", Result.class, "ids", ids);
    }

    public Result topMyDubbingArt(String id) {
        // Top and cancel-top both send the id as show_id.
        return post("/api/show/top", Result.class, "show_id", id);
    }

    public Result cancelTopMyDubbingArt(String id) {
        return post("/api/show/cancel_top", Result.class, "show_id", id);
    }

    public Result addPraise(String showId, String showUid) {
        // Praise and cancel-praise send the same show_id and show_uid pair.
        return post("/api/show/praise", Result.class, "show_id", showId, "show_uid", showUid);
    }

    public Result cancelPraise(String showId, String showUid) {
        return post("/api/show/cancel_praise", Result.class, "show_id", showId, "show_uid", showUid);
    }

    public Result addDubView(int showId) {
        // Unlike the other actions on a work, this goes through read, so it is also sent when no
        // user is stored, just without a ticket.
        return read("/api/show/view", Result.class, "show_id", showId);
    }

    public Result shareUpload(Context context, int showId) {
        return post("/api/show/share", Result.class, "show_id", showId);
    }

    public Result suggestArt(int showId) {
        return post("/api/show/suggest", Result.class, "show_id", showId);
    }

    public List<CommentWrapper> getCommentsLayer(int showId, int start, int rows) {
        // Comment lists use read, while the other comment calls use post.
        return read("/api/comment/list", listOf(CommentWrapper.class), "show_id", showId, "start", start, "rows", rows);
    }

    public ResultWithId commitComment(String showId, String dubUid, String content, String audio, int audioTimelen) {
        // The text goes under the name comment, next to audio and audio_timelen.
        return post("/api/comment/commit", ResultWithId.class, "show_id", showId, "dub_uid", dubUid, "comment", content,
                "audio", audio, "audio_timelen", audioTimelen);
    }

    public ResultWithId replyComment(long commentId, String dubUid, String showId, String content, String audio,
                                     int audioTimelen) {
        // Same fields as commitComment plus comment_id, sent as the long's digits.
        return post("/api/comment/reply", ResultWithId.class, "comment_id", commentId, "dub_uid", dubUid,
                "show_id", showId, "comment", content, "audio", audio, "audio_timelen", audioTimelen);
    }

    public Result delComment(int commentId, int showId) {
        return post("/api/comment/delete", Result.class, "comment_id", commentId, "show_id", showId);
    }

    /* ------------------------------ follows, fans, visitors, black list ------------------------------ */

    public Result addAttention(Context context, int uid) {
        // follow_uid carries the target user, and add and delete differ only in their path.
        return post("/api/follow/add", Result.class, "follow_uid", uid);
    }

    public Result delAttention(Context context, int uid) {
        return post("/api/follow/del", Result.class, "follow_uid", uid);
    }

    public AttentionUserEntity getAttention(int uid, int start, int rows, String keyword) {
        // Attention and fans lists take the same to_uid, paging and keyword fields.
        return post("/api/follow/attention", AttentionUserEntity.class, "to_uid", uid, "start", start, "rows", rows,
                "keyword", keyword);
    }

    public AttentionUserEntity getFans(int uid, int start, int rows, String keyword) {
        return post("/api/follow/fans", AttentionUserEntity.class, "to_uid", uid, "start", start, "rows", rows,
                "keyword", keyword);
    }

    public Result topMyMember(String id, String type) {
        // type goes as given next to member_uid, and top and cancel-top share both names.
        return post("/api/follow/top", Result.class, "member_uid", id, "type", type);
    }

    public Result cancelTopMyMember(String id, String type) {
        return post("/api/follow/cancel_top", Result.class, "member_uid", id, "type", type);
    }

    public VisitorEntity getVisitorList(int uid, int start, int rows) {
        return post("/api/visitor/list", VisitorEntity.class, "to_uid", uid, "start", start, "rows", rows);
    }

    public Result addBlackNameActivity(int blackUid) {
        return post("/api/black/add", Result.class, "black_uid", blackUid);
    }

    public Result cancelBlackNameActivity(int blackUid) {
        return post("/api/black/cancel", Result.class, "black_uid", blackUid);
    }

    public List<BlackInfo> blackNameListActivity(int uid, int start, int rows) {
        return post("/api/black/list", listOf(BlackInfo.class), "to_uid", uid, "start", start, "rows", rows);
    }

    public SpaceInfo getSpaceInfo(int uid) {
        // Sends a single to_uid. The answer is a SpaceInfo, not a User, so nothing is stored.
        return post("/api/user/space", SpaceInfo.class, "to_uid", uid);
    }

    public List<SearchUserInfo> searchUsers(String keyword, int start, int rows) {
        // User search and hot users go through post, not read.
        return post("/api/user/search", listOf(SearchUserInfo.class), "keyword", keyword, "start", start, "rows", rows);
    }

    public List<SearchUserInfo> searchHotUsers(int start, int rows) {
        return post("/api/user/hot", listOf(SearchUserInfo.class), "start", start, "rows", rows);
    }

    /* ------------------------------ photos and messages ------------------------------ */

    public PhotoEntity getPhotoList(int uid, int start, int rows) {
        return post("/api/photo/list", PhotoEntity.class, "to_uid", uid, "start", start, "rows", rows);
    }

    public Result uploadPhoto(String fileKey) {
        // Only the file key is sent, as with changeAvatar and changeCover.
        return post("/api/photo/upload", Result.class, "key", fileKey);
    }

    public Result deletePhotos(String ids) {
        return post("/api/photo/delete", Result.class, "ids", ids);
    }

    public Result setPhoto(long photoId, String type) {
        return post("/api/photo/set", Result.class, "photo_id", photoId, "type", type);
    }

    public List<MessageV2> getMessageListV32(String type, int start, int rows) {
        return post("/api/message/list", listOf(MessageV2.class), "type", type, "start", start, "rows", rows);
    }

    public Result deleteMessage(String type, int isClear, int msgId) {
        // isClear and msgId go as is_clear and msg_id, both as decimal text.
        return post("/api/message/delete", Result.class, "type", type, "is_clear", isClear, "msg_id", msgId);
    }

    /* ------------------------------ groups ------------------------------ */

    public ChatGroupWrapper getMyGroupList(int start, int rows) {
        // The answer is a wrapper object, not a bare list like getGroupList.
        return post("/api/group/mine", ChatGroupWrapper.class, "start", start, "rows", rows);
    }

    public List<ChatGroup> getGroupList(int typeId, int tagId, int start, int rows) {
        // typeId is sent under the name category_id, not type_id as in createGroup.
        return post("/api/group/list", listOf(ChatGroup.class), "category_id", typeId, "tag_id", tagId,
                "start", start, "rows", rows);
    }

    public List<ChatGroup> getHotGroup(int start, int rows) {
        return post("/api/group/hot", listOf(ChatGroup.class), "start", start, "rows", rows);
    }

    public List<ChatGroup> searchGroup(String keyword, int start, int rows) {
        return post("/api/group/search", listOf(ChatGroup.class), "keyword", keyword, "start", start, "rows", rows);
    }

    public List<String> getGroupSeachkey() {
        // The answer is parsed as a plain list of strings.
        return post("/api/group/search_keys", listOf(String.class));
    }

    public ChatGroup getGroupDetail(String groupId) {
        // groupId is a String in most group calls here but an int in agreeJoin, refuseJoin,
        // selfJoin and selfRefuse, and params sends both as text.
        return post("/api/group/detail", ChatGroup.class, "group_id", groupId);
    }

    public Result checkGroupIn() {
        return post("/api/group/check_can_join", Result.class);
    }

    public ChatGroup editGroupInfo(String groupId, String name, String info, String categoryId, String tagId) {
        // categoryId and tagId are Strings sent unchanged, and null ones go as null values.
        return post("/api/group/edit", ChatGroup.class, "group_id", groupId, "name", name, "info", info,
                "category_id", categoryId, "tag_id", tagId);
    }

    public GroupImageUrl changeGroupAvatar(String fileKey, String groupId) {
        return post("/api/group/avatar", GroupImageUrl.class, "key", fileKey, "group_id", groupId);
    }

    public List<GroupMember> getGroupMembers(String groupId, String type) {
        return post("/api/group/members", listOf(GroupMember.class), "group_id", groupId, "type", type);
    }

    public List<SimpleUserInfo> getAboutMembers(String groupId, int type, int start, int rows, String keyword) {
        // type is an int here but a String in getGroupMembers, and both go out as text.
        return post("/api/group/about_members", listOf(SimpleUserInfo.class), "group_id", groupId, "type", type,
                "start", start, "rows", rows, "keyword", keyword);
    }

    public GroupMember editGroupMyNickname(String groupId, String nickname) {
        return post("/api/group/my_nickname", GroupMember.class, "group_id", groupId, "nickname", nickname);
    }

    public Result delGroupMember(String groupId, String memberUid, int type) {
        return post("/api/group/del_member", Result.class, "group_id", groupId, "member_uid", memberUid, "type", type);
    }

    public Result addGroupManager(String groupId, String members) {
        // members is one string sent as given, so naming several managers depends on how the
        // caller joins their ids.
        return post("/api/group/add_manager", Result.class, "group_id", groupId, "members", members);
    }

    public Result deleteGroupManager(String groupId, String memberUid) {
        return post("/api/group/del_manager", Result.class, "group_id", groupId, "member_uid", memberUid);
    }

    public Result modifyMyGroupRank(String groupId, String rank, String memberUid) {
        return post("/api/group/rank", Result.class, "group_id", groupId, "rank", rank, "member_uid", memberUid);
    }

    public List<UnprogressedMatter> getUnprogressMatterList(int start, int rows) {
        // Matters are paged like the other lists, while readMatter and deleteMatters take one ids
        // string.
        return post("/api/group/matters", listOf(UnprogressedMatter.class), "start", start, "rows", rows);
    }

    public Result readMatter(String ids) {
        return post("/api/group/read_matter", Result.class, "ids", ids);
    }

    public ChatGroup agreeJoin(Context context, int groupId, int fromUid) {
        // Answers the group as a ChatGroup rather than a plain Result.
        return post("/api/group/agree_join", ChatGroup.class, "group_id", groupId, "from_uid", fromUid);
    }

    public Result refuseJoin(int groupId, int fromUid) {
        return post("/api/group/refuse_join", Result.class, "group_id", groupId, "from_uid", fromUid);
    }

    public ChatGroup selfJoin(int groupId) {
        // selfJoin also answers the group, while selfRefuse answers only a Result.
        return post("/api/group/self_join", ChatGroup.class, "group_id", groupId);
    }

    public Result selfRefuse(int groupId) {
        return post("/api/group/self_refuse", Result.class, "group_id", groupId);
    }

    public List<GroupWork> getGroupWorkList(String groupId, int start, int rows) {
        return post("/api/group/works", listOf(GroupWork.class), "group_id", groupId, "start", start, "rows", rows);
    }

    public Result checkCanCreateGroup() {
        return post("/api/group/check_create", Result.class);
    }

    public List<GroupType> getGroupTypes() {
        // Types and tags both parse into GroupType, and tags also send the given type_id.
        return post("/api/group/types", listOf(GroupType.class));
    }

    public List<GroupType> getGroupTags(String typeId) {
        return post("/api/group/tags", listOf(GroupType.class), "type_id", typeId);
    }

    public ChatGroup createGroup(String name, int typeId, String tagIds) {
        // typeId goes as type_id here, while getGroupList sends its type as category_id, and
        // tagIds is one string.
        return post("/api/group/create", ChatGroup.class, "name", name, "type_id", typeId, "tag_ids", tagIds);
    }

    public Result groupInvite(int type, String groupId, String uids, String message) {
        // uids is one string sent as given, and type is an int.
        return post("/api/group/invite", Result.class, "type", type, "group_id", groupId, "uids", uids, "message", message);
    }

    public Result deleteMatters(String ids) {
        return post("/api/group/matter/delete", Result.class, "ids", ids);
    }

    public List<DubbingArt> getGroupDubList(String groupId, int start, int rows) {
        return post("/api/group/shows", listOf(DubbingArt.class), "group_id", groupId, "start", start, "rows", rows);
    }

    public List<GroupTaskCourseCategory> getGroupTaskCatagoryList() {
        return post("/api/group/task_categories", listOf(GroupTaskCourseCategory.class));
    }

    public Integer groupAddTask(String groupId, String courseIds, String description) {
        // The reply's data is parsed straight into an Integer, so the answer is one number rather
        // than an object.
        return post("/api/group/add_task", Integer.class, "group_id", groupId, "course_ids", courseIds,
                "description", description);
    }

    public Result deleGroupTask(String groupId, int taskId) {
        // taskId is an int while groupId stays a String.
        return post("/api/group/del_task", Result.class, "group_id", groupId, "task_id", taskId);
    }

    public GroupChatMessage sendGroupChatMessage(String groupId, String content) {
        // The sent message comes back as a GroupChatMessage.
        return post("/api/group/chat/send", GroupChatMessage.class, "group_id", groupId, "content", content);
    }

    public List<GroupChatMessage> getGroupChatMessages(String groupId, int start, int rows) {
        return post("/api/group/chat/list", listOf(GroupChatMessage.class), "group_id", groupId, "start", start, "rows", rows);
    }

    /* ------------------------------ teachers and calls ------------------------------ */

    public List<TeacherBean> getTeacherList(int start, int rows, String keyword) {
        // A null keyword is sent as a null value.
        return post("/api/teacher/list", listOf(TeacherBean.class), "start", start, "rows", rows, "keyword", keyword);
    }

    public List<TeacherBean> getAttentionTeacherList(int start, int rows) {
        return post("/api/teacher/followed", listOf(TeacherBean.class), "start", start, "rows", rows);
    }

    public TeacherFirstLoadPic getTeacherFirstPic() {
        // Sends no fields of its own, like the apply and status calls below.
        return post("/api/teacher/first_pic", TeacherFirstLoadPic.class);
    }

    public IsTeacherBean getTeacherApplyStatus() {
        return post("/api/teacher/apply_status", IsTeacherBean.class);
    }

    public ApplyTeacherBean getBecomeATeacherInfo() {
        return post("/api/teacher/apply_info", ApplyTeacherBean.class);
    }

    public Result applyToBeATeacher() {
        return post("/api/teacher/apply", Result.class);
    }

    public Result modifyTeacherInfo(String introduction) {
        return post("/api/teacher/modify", Result.class, "introduction", introduction);
    }

    public TeacherOnlineStatuBean getTeacherOnOfflineStatus(int tchId) {
        return post("/api/teacher/online_status", TeacherOnlineStatuBean.class, "tch_id", tchId);
    }

    public Result teacherOnOffLine(int type) {
        // type is the only field, sent as its number.
        return post("/api/teacher/on_off_line", Result.class, "type", type);
    }

    public Result notifyMeOnline(int tchId, boolean notice) {
        // The boolean becomes is_notice 1 or 0, since params would otherwise send the text true or
        // false.
        return post("/api/teacher/notice", Result.class, "tch_id", tchId, "is_notice", notice ? 1 : 0);
    }

    public Result giveTalkComment(long cid, String tchId, String content, int star) {
        // cid is a long and tchId a String here, both sent as text, and star is sent as its
        // number.
        return post("/api/talk/comment", Result.class, "cid", cid, "tch_id", tchId, "content", content, "star", star);
    }

    public TalkPermission getTalkPermission(int tchId, int type) {
        // tchId and type are sent as numbers, and the foreign-teacher version uses its own path.
        return post("/api/talk/permission", TalkPermission.class, "tch_id", tchId, "type", type);
    }

    public List<TalkComment> getTalkComment(int uid, int start, int rows) {
        return post("/api/talk/comments", listOf(TalkComment.class), "to_uid", uid, "start", start, "rows", rows);
    }

    public ResponseCid getCid(String justalkId, boolean isForeign) {
        // isForeign becomes is_foreign 1 or 0, the same form deleteCallHistory uses.
        return post("/api/talk/cid", ResponseCid.class, "justalk_id", justalkId, "is_foreign", isForeign ? 1 : 0);
    }

    public TalkMoney getTalkMoneyByCid(long cid) {
        return post("/api/talk/money", TalkMoney.class, "cid", cid);
    }

    public TalkReportUrl getTalkReportUrl(String tchId, long cid) {
        return post("/api/talk/report_url", TalkReportUrl.class, "tch_id", tchId, "cid", cid);
    }

    public Result saveScreenshot(long cid, String picUrl) {
        return post("/api/talk/screenshot", Result.class, "cid", cid, "pic_url", picUrl);
    }

    public ShareAudioUrlBean getAudioShareUrl(int cid) {
        // cid is an int here, where most other talk calls take a long.
        return post("/api/talk/audio_share_url", ShareAudioUrlBean.class, "cid", cid);
    }

    public List<ChineseCallHistory> getChineseCallHistory(int start, int rows) {
        // Chinese history pages by start and rows only, while the foreign history adds uc_id.
        return post("/api/talk/history", listOf(ChineseCallHistory.class), "start", start, "rows", rows);
    }

    public List<ForeignCallHistory> getForeignCallHistory(int start, int rows, long ucId) {
        return post("/api/foreign/history", listOf(ForeignCallHistory.class), "start", start, "rows", rows,
                "uc_id", ucId);
    }

    public Result deleteCallHistory(String cid, long ucId, boolean isForeign) {
        // cid is a String here, sent as given, with uc_id and is_foreign as 1 or 0.
        return post("/api/talk/del_history", Result.class, "cid", cid, "uc_id", ucId, "is_foreign", isForeign ? 1 : 0);
    }

    public JustTalkSignBean getJustalkSignature(String nonce, String identifier) {
        // nonce and identifier are sent as given, and the answer parses into a JustTalkSignBean.
        return post("/api/talk/justalk_sign", JustTalkSignBean.class, "nonce", nonce, "identifier", identifier);
    }

    public List<ForeignerItemBean> getForeignerList(String keyword, String tag, int start, int rows) {
        // keyword and tag may be null, in which case they go as null values.
        return post("/api/foreign/list", listOf(ForeignerItemBean.class), "keyword", keyword, "tag", tag,
                "start", start, "rows", rows);
    }

    public ForeignerDetailBean getForeignTeacherDetail(int tchId) {
        return post("/api/foreign/detail", ForeignerDetailBean.class, "tch_id", tchId);
    }

    public List<ForeignerCommentBean> getForeignerCommentList(int tchId, int start, int rows) {
        return post("/api/foreign/comments", listOf(ForeignerCommentBean.class), "tch_id", tchId, "start", start,
                "rows", rows);
    }

    public ForeignerTalkPermission getForeignerTalkPermission(int tchId, int type) {
        // Same fields as getTalkPermission, but with its own path and answer type.
        return post("/api/foreign/permission", ForeignerTalkPermission.class, "tch_id", tchId, "type", type);
    }

    public ForeignCallInfo getForeignCallInf(long cid) {
        return post("/api/foreign/call_info", ForeignCallInfo.class, "cid", cid);
    }

    public Result giveForeignComment(long cid, String tchId, long ucId, String content, int star) {
        // Adds uc_id to the fields of giveTalkComment.
        return post("/api/foreign/comment", Result.class, "cid", cid, "tch_id", tchId, "uc_id", ucId,
                "content", content, "star", star);
    }

    public RechargeAdvert getActive(String position) {
        // Sits under the wallet path, though it answers a RechargeAdvert for a position.
        return post("/api/wallet/active", RechargeAdvert.class, "position", position);
    }

    public Result joinTalkAct(int actId) {
        return post("/api/wallet/join_act", Result.class, "act_id", actId);
    }

    /* ------------------------------ wallet ------------------------------ */

    public MyAccount getMyAccount() {
        // Sends no fields of its own, and the account answer comes through post.
        return post("/api/wallet/account", MyAccount.class);
    }

    public List<BillAll> getBillAllList(int start, int rows) {
        // Bills page by start and rows, and deleteBill sends one int bill_id.
        return post("/api/wallet/bills", listOf(BillAll.class), "start", start, "rows", rows);
    }

    public Result deleteBill(int billId) {
        return post("/api/wallet/del_bill", Result.class, "bill_id", billId);
    }

    public List<RechargePrice> getRechargePrices() {
        // Sends no fields, and the prices parse into a list of RechargePrice.
        return post("/api/wallet/prices", listOf(RechargePrice.class));
    }

    public List<RechargeAdvert> getRechargeAdverts(int type) {
        return post("/api/wallet/adverts", listOf(RechargeAdvert.class), "type", type);
    }

    public RechargeOrder getRechargeOrder(String orderId) {
        // This overload sends only order_id to /api/wallet/order, while the three-argument one
        // below posts money, order_id and type to /api/wallet/recharge, so the two differ by path
        // as well as by fields.
        return post("/api/wallet/order", RechargeOrder.class, "order_id", orderId);
    }

    public RechargeOrder getRechargeOrder(String money, String orderId, int type) {
        // money stays a String and is sent unchanged.
        return post("/api/wallet/recharge", RechargeOrder.class, "money", money, "order_id", orderId, "type", type);
    }

    public RechargeOrder getRewardOrder(int showId, int payType, String money) {
        // payType goes under the name type, and money is sent as a String.
        return post("/api/wallet/reward_order", RechargeOrder.class, "show_id", showId, "type", payType, "money", money);
    }

    public TeacherPrice getTeacherPrice() {
        return post("/api/wallet/price", TeacherPrice.class);
    }

    public Result setPrice(String price) {
        // Called by SetPriceTask, and the price string is sent unchanged, with no parsing or range
        // check here.
        return post("/api/wallet/set_price", Result.class, "price", price);
    }

    public Result withDrawCash(String money) {
        // Called by WithDrawCashTask, and the amount is a String sent as is, so any number format
        // is up to the caller.
        return post("/api/wallet/withdraw", Result.class, "money", money);
    }

    public Result coupon(String code) {
        // The code is sent as given, and the answer is a plain Result.
        return post("/api/wallet/coupon", Result.class, "code", code);
    }

    public Result sendAlipayAccountCode(String account) {
        return post("/api/wallet/alipay_code", Result.class, "account", account);
    }

    public Result checkOldAccount(String account, String code) {
        return post("/api/wallet/alipay_check", Result.class, "account", account, "code", code);
    }

    public Result bindAlipayAccount(String account, String code, String oldAccount, String oldCode) {
        // Takes both the new account and code and the old account and code, each under its own
        // name, and nulls go as null values.
        return post("/api/wallet/alipay_bind", Result.class, "account", account, "code", code,
                "old_account", oldAccount, "old_code", oldCode);
    }

    public List<SchoolAndArea> getSchoolList(String areaId) {
        // Schools come through read, with area_id as a String.
        return read("/api/school/list", listOf(SchoolAndArea.class), "area_id", areaId);
    }

    public List<SystemMessage> getUserMessages(String otherUid) {
        // otherUid goes under uid_to, not to_uid as in the follow and space calls.
        return post("/api/message/user_list", listOf(SystemMessage.class), "uid_to", otherUid);
    }

    public Result sendUserMessage(String otherUid, String content) {
        return post("/api/message/user_send", Result.class, "uid_to", otherUid, "content", content);
    }
}

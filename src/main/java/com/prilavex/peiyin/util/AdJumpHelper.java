/*
 * Routes a tapped advert to its in-app destination. The recharge overload only knows the built-in
 * targets teacher, activity and deposit. The general advert uses those targets when its type is
 * app and otherwise opens its url as an in-app web page. The home-top item switches on a wider set
 * of types: album and course ids parsed from the url, search, web pages and a background download.
 * A null context or advert returns without action, and unmatched values do nothing.
 */
package com.prilavex.peiyin.util;

import android.content.Context;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.CourseAlbum.AlbumActivity;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.download.UpdateService;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.me.ActivitysActivity;
import com.prilavex.peiyin.me.wallet.RechargeActivity;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.HomeTopItem;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.search.SearchCourseContentActivity;

/**
 * 广告跳转帮助类
 */
public class AdJumpHelper {
    /**
     * Values of an advert's url field, not its type, that select a built-in screen.
     */
    private static final String TYPE_TEACHER = "teacher";
    private static final String TYPE_ACTIVITY = "activity";
    private static final String TYPE_DEPOSIT = "deposit";


    public static void jumpApp(Context context, RechargeAdvert advert) {
        if (advert == null || context == null) {
            return;
        }
        if (TYPE_TEACHER.equals(advert.url)) {
            jumpTeacher(context);
        } else if (TYPE_ACTIVITY.equals(advert.url)) {
            jumpActivity(context);
        } else if (TYPE_DEPOSIT.equals(advert.url)) {
            jumpDeposit(context);
        }
    }


    public static void jumpApp(Context context, Advert advert) {
        if (advert == null || context == null) {
            return;
        }
        if ("app".equals(advert.type)) {
            if (TYPE_TEACHER.equals(advert.url)) {
                jumpTeacher(context);
            } else if (TYPE_ACTIVITY.equals(advert.url)) {
                jumpActivity(context);
            } else if (TYPE_DEPOSIT.equals(advert.url)) {
                jumpDeposit(context);
            }
        } else {
            AppUtils.toAppWeb(context, advert.url, advert.title);
        }
    }

    public static void jumpApp(Context context, HomeTopItem advert) {
        if (advert == null || context == null) {
            return;
        }
        // Switching on a String throws NullPointerException when advert.type is null, so the type
        // must be set; unknown types fall through with no action.
        switch (advert.type) {
            case "album":
                context.startActivity(AlbumActivity.createIntent(context, getId(advert.url)));
                break;
            case "course":
                context.startActivity(CourseActivity.createIntent(context, getId(advert.url)));
                break;
            case "custom":
                String url = advert.url;
                User user = IShowDubbingApplication.getInstance().getUser_2();
                if (user != null) {
                    // The token is added with '&' as a further query parameter; without a
                    // logged-in user the url is used unchanged.
                    url = url + "&auth_token=" + user.auth_token;
                }
                AppUtils.toAppWeb(context, url, advert.title);
                break;
            case "search":
                String key = advert.url;
                context.startActivity(SearchCourseContentActivity.createIntent(context, key));
                break;
            case "app":
                if (TYPE_TEACHER.equals(advert.url)) {
                    jumpTeacher(context);
                } else if (TYPE_ACTIVITY.equals(advert.url)) {
                    jumpActivity(context);
                } else if (TYPE_DEPOSIT.equals(advert.url)) {
                    jumpDeposit(context);
                }
                break;
            case "advert":
                AppUtils.toWeb(context, advert.url);
                break;
            case "download":
                // Starts UpdateService with the url and shows a toast while the current screen
                // stays open.
                context.startService(UpdateService.createIntent(advert.url));
                ToastUtils.show(context, R.string.toast_downloading_back);
                break;
        }
    }

    // 取 url 中最后一个 '=' 之后的数字作为 id，解析失败返回 0
    private static int getId(String url) {
        // If the url has no '=', idIndex stays 0 and the whole url is parsed. For example
        // "x?id=42" gives 42, "x?id= 7 " gives 7 after trim, and "id=" or "abc" fail parsing and
        // give 0.
        int idIndex = 0;
        for (int i = url.length() - 1; i > -1; i--) {
            if (url.charAt(i) == '=') {
                idIndex = i + 1;
                break;
            }
        }
        int result = 0;
        try {
            result = Integer.parseInt(url.substring(idIndex).trim());
        } catch (Exception e) {

        }
        return result;
    }


    private static void jumpTeacher(Context context) {
        context.startActivity(MainActivity.createIntent(context, 2));
    }

    private static void jumpActivity(Context context) {
        context.startActivity(ActivitysActivity.createIntent(context));
    }

    private static void jumpDeposit(Context context) {
        context.startActivity(RechargeActivity.createIntent(context));
    }
}

/*
 * Shows the home promo banner and records how the user closed it. The constructor binds the banner
 * views: the cancel button saves the current advert id, the close time and the no-more-show flag,
 * and the checkbox sets that flag. go() is throttled by RefreshHelper and fetches the "home"
 * advert, whose callback sets newActiveId and calls show() when allowed. show() loads the image
 * and makes a tap run the advert's action. go() should have delivered an advert before cancel is
 * used, otherwise newActiveId is still 0 when it is saved.
 */
package com.prilavex.peiyin.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.welvonor.publicutils.CacheUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.advert.RefreshHelper;
import com.prilavex.peiyin.callTeacher.GetActiveTask;
import com.prilavex.peiyin.callTeacher.TeacherActiveCtrl;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.me.wallet.GetRechargeOrderTask;
import com.prilavex.peiyin.me.wallet.JoinActTask;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.util.loadImageView.OnLoadImageFinishListener;

/**
 * The home tab's promo banner, the same banner as the teacher tabs' (TeacherActiveCtrl) under the
 * home keys that RefreshHelper.canShow(TYPE_HOME) reads.
 */
public class HomeActiveCtrl {
    /**
     * Keys inside the TeacherActiveCtrl.KEY_FILE_ACTIVE prefs file for the closed advert's id, its
     * no-more-show flag and its close time.
     */
    private static final String KEY_HOME_ACTIVE_ID = "key_home_active_id";
    private static final String KEY_HOME_ACTIVE_NOMORESHOW = "key_home_active_nomoreshow";
    private static final String KEY_HOME_ACTIVE_X_TIME = "key_home_active_x_time";

    private Activity activity;
    private OnLoadFinishListener onLoadFinishListener;
    private View rlActive;
    private View ll_no_show_again;
    private ImageView ivActive;
    /**
     * Id of the last advert fetched, 0 until one arrives, and the value the cancel button stores.
     */
    private int newActiveId;
    /**
     * 1 while the no-show-again box is checked, 0 otherwise. It is only saved when the banner is
     * cancelled.
     */
    private int nomoreshow = 0;

    public HomeActiveCtrl(Activity activity, View view, OnLoadFinishListener onLoadFinishListener) {
        this.activity = activity;
        this.onLoadFinishListener = onLoadFinishListener;
        rlActive = view.findViewById(R.id.rl_active);
        ll_no_show_again = view.findViewById(R.id.ll_no_show_again);
        ivActive = (ImageView) view.findViewById(R.id.iv_active_main);
        view.findViewById(R.id.iv_active_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlActive.setVisibility(View.GONE);
                Activity a = HomeActiveCtrl.this.activity;
                // Storing the id lets the next fetch recognise the same advert and hold it back
                // unless RefreshHelper.canShow allows it.
                CacheUtils.saveIntToSharePrefs(a, TeacherActiveCtrl.KEY_FILE_ACTIVE, KEY_HOME_ACTIVE_ID, newActiveId);
                CacheUtils.saveLongToSharePrefs(a, TeacherActiveCtrl.KEY_FILE_ACTIVE, KEY_HOME_ACTIVE_X_TIME, System.currentTimeMillis());
                CacheUtils.saveIntToSharePrefs(a, TeacherActiveCtrl.KEY_FILE_ACTIVE, KEY_HOME_ACTIVE_NOMORESHOW, nomoreshow);
            }
        });
        ((CheckBox) view.findViewById(R.id.cb_no_show_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nomoreshow = isChecked ? 1 : 0;
            }
        });
    }

    /**
     * Fetches the home advert at most once per RefreshHelper.refreshTime; a new advert shows at
     * once, the one closed last only when RefreshHelper.canShow allows it again.
     */
    public void go() {
        if (!RefreshHelper.canRefresh(RefreshHelper.TYPE_HOME)) {
            return;
        }
        // The fetch time is saved before the request runs, so a failed or empty request still
        // counts against the refresh interval.
        CacheUtils.saveLongToSharePrefs(IShowDubbingApplication.getInstance().getContext(), TeacherActiveCtrl.KEY_FILE_ACTIVE, RefreshHelper.TYPE_HOME, System.currentTimeMillis());
        new GetActiveTask(activity, "home", new IResuleSuccess() {
            @Override
            public void OnResultSuccess(Object o) {
                // Any other result type, or an advert with id 0, means there is nothing to show.
                if (!(o instanceof RechargeAdvert) || ((RechargeAdvert) o).id == 0) {
                    return;
                }
                RechargeAdvert rechargeAdvert = (RechargeAdvert) o;
                newActiveId = rechargeAdvert.id;
                int shownId = CacheUtils.getIntFromSharePrefs(activity, TeacherActiveCtrl.KEY_FILE_ACTIVE, KEY_HOME_ACTIVE_ID, 0);
                // For example, if advert 5 was closed before, a fetch that returns 5 shows it only
                // when canShow is true, while a fetch that returns 7 shows it at once.
                if (shownId != rechargeAdvert.id || RefreshHelper.canShow(RefreshHelper.TYPE_HOME)) {
                    show(rechargeAdvert);
                }
            }
        }).execute();
    }

    private void show(final RechargeAdvert rechargeAdvert) {
        ImageLoadHelper.getImageLoader().loadImage(activity, ivActive, rechargeAdvert.pic, new OnLoadImageFinishListener() {
            @Override
            public void onLoadFinish(boolean succeed) {
                // The banner appears only if the image loaded, and the no-show-again row is made
                // visible either way.
                rlActive.setVisibility(succeed ? View.VISIBLE : View.GONE);
                ll_no_show_again.setVisibility(View.VISIBLE);
            }
        });
        ivActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a bound mobile number, no action runs and the banner stays open behind
                // the bind dialog.
                if (!new LoginCtrl().isBindMobile()) {
                    IShowDubbingApplication.getInstance().showBindMobileDialog(activity.getString(R.string.text_dlg_bind_mobile_join_activity),
                            activity.getString(R.string.btn_text_bind_now),
                            activity.getString(R.string.btn_text_dlg_cancel_bind));
                    return;
                }
                // Type 1 starts a recharge order from the advert's condition and id, type 2 joins
                // the activity, type 3 opens url in the in-app web page, and type 6 jumps to
                // another app. Any other type does nothing.
                switch (rechargeAdvert.type) {
                    case 1:
                        new GetRechargeOrderTask(activity, rechargeAdvert.condition + "", String.valueOf(rechargeAdvert.id), 1, onLoadFinishListener).execute();
                        break;
                    case 2:
                        new JoinActTask(activity, rechargeAdvert.id, onLoadFinishListener).execute();
                        break;
                    case 3:
                        AppUtils.toAppWeb(activity, rechargeAdvert.url, rechargeAdvert.title);
                        break;
                    case 6:
                        AdJumpHelper.jumpApp(activity, rechargeAdvert);
                        break;
                }
                // The banner is hidden after any tap that passes the bind check, but the id is not
                // saved, so the same advert can show on the next fetch.
                rlActive.setVisibility(View.GONE);
            }
        });
    }
}

/*
 * Shows a promotional banner on the foreign-teacher screen inside a host view and acts on taps.
 * go() records the current time and calls getActive(), which fetches a RechargeAdvert through
 * GetActiveTask. The callback stores the advert's id. It then calls dealWithTheActive() when that
 * id differs from the one last closed, or when RefreshHelper.canShow allows it again, and
 * dealWithTheActive() loads the picture and wires the click. The close button and the checkbox
 * share newActiveId and nomoreshow with these steps and save them in the preferences file named by
 * TeacherActiveCtrl.KEY_FILE_ACTIVE, under "key_foreignteacher_" keys of their own.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.welvonor.publicutils.CacheUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.advert.RefreshHelper;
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

public class ForeignTeacherActiveCtrl {
    private Activity activity;
    private OnLoadFinishListener onLoadFinishListener;
    private View rlActive ;
    private View ll_no_show_again;
    private ImageView ivActive;
    private String parm;
    /**
     * Id of the advert most recently received; it stays 0 until getActive() delivers one, so
     * closing the banner before that stores 0.
     */
    private int newActiveId;
    /**
     * 1 while the "no show again" box is checked, else 0; it reaches preferences only when the
     * banner is closed.
     */
    private int nomoreshow = 0;
    public ForeignTeacherActiveCtrl(Activity activity, View view, OnLoadFinishListener onLoadFinishListener,String parm) {
        this.activity = activity;
        this.onLoadFinishListener = onLoadFinishListener;
        this.parm = parm;

        // All views are looked up in the host view passed in, so that view must contain these
        // banner ids.
        rlActive = view.findViewById(R.id.rl_active);
        ll_no_show_again = view.findViewById(R.id.ll_no_show_again);
        ivActive = (ImageView) view.findViewById(R.id.iv_active_main);
        view.findViewById(R.id.iv_active_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlActive.setVisibility(View.GONE);
                // Closing saves the shown id, the close time and the checkbox state; getActive()
                // later compares the saved id with each new advert's id.
                CacheUtils.saveIntToSharePrefs(ForeignTeacherActiveCtrl.this.activity, TeacherActiveCtrl.KEY_FILE_ACTIVE, "key_foreignteacher_active_id", newActiveId);
                CacheUtils.saveLongToSharePrefs(ForeignTeacherActiveCtrl.this.activity, TeacherActiveCtrl.KEY_FILE_ACTIVE, "key_foreignteacher_active_x_time", System.currentTimeMillis());
                CacheUtils.saveIntToSharePrefs(ForeignTeacherActiveCtrl.this.activity, TeacherActiveCtrl.KEY_FILE_ACTIVE, "key_foreignteacher_active_nomoreshow", nomoreshow);
            }
        });

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_no_show_again);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nomoreshow = isChecked ? 1 : 0;
            }
        });

    }

    public void go(){
        if(RefreshHelper.canRefresh("ad_foreigner_teacher")){
            // The time is saved before the fetch starts, so it is written even if the request
            // fails or returns no advert.
            CacheUtils.saveLongToSharePrefs(IShowDubbingApplication.getInstance().getContext(), TeacherActiveCtrl.KEY_FILE_ACTIVE, "ad_foreigner_teacher", System.currentTimeMillis());
            getActive();
        }
    }

    public void getActive(){
        GetActiveTask task = new GetActiveTask(activity, parm, new IResuleSuccess() {
            @Override
            public void OnResultSuccess(Object o) {
                // A null result, a wrong type or id 0 means there is nothing to show, and the
                // banner is left as it was.
                if (o == null || !(o instanceof RechargeAdvert)) {
                    return;
                }
                final RechargeAdvert rechargeAdvert = (RechargeAdvert) o;
                if (rechargeAdvert.id == 0) {
                    return;
                }

                newActiveId = rechargeAdvert.id;

                //判断是否需要显示
                final int actvtId = CacheUtils.getIntFromSharePrefs(activity, TeacherActiveCtrl.KEY_FILE_ACTIVE, "key_foreignteacher_active_id", 0);
                // Example: saved id 12 and new id 15 shows the banner at once; saved 15 and new 15
                // shows it only if RefreshHelper.canShow returns true.
                if(actvtId != rechargeAdvert.id || RefreshHelper.canShow("ad_foreigner_teacher")){
                    dealWithTheActive(rechargeAdvert);
                }
            }
        });
        task.execute();
    }

    private void dealWithTheActive(final RechargeAdvert rechargeAdvert){
        // The banner becomes visible only once the picture has loaded, and a failed load hides it;
        // the transparent placeholders keep the area blank meanwhile.
        ImageLoadHelper.getImageLoader().loadImage(activity, ivActive, rechargeAdvert.pic, R.color.transparent, R.color.transparent, new OnLoadImageFinishListener() {
            @Override
            public void onLoadFinish(boolean succeed) {
                if(!succeed){
                    rlActive.setVisibility(View.GONE);
                }else{
                    rlActive.setVisibility(View.VISIBLE);
                    ll_no_show_again.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set on every call, replacing the earlier listener, so a tap always acts on the advert
        // captured here.
        ivActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginCtrl loginCtrl = new LoginCtrl();
                boolean bindMobile = loginCtrl.isBindMobile();
                // Without a bound mobile number no action runs, a bind dialog appears and the
                // banner stays open.
                if (bindMobile) {
                    switch (rechargeAdvert.type) {
                        case 1://充值, 立即充值
                            // condition becomes a string by concatenation and id by String.valueOf
                            // before the order request is built.
                            GetRechargeOrderTask getRechargeOrderTask = new GetRechargeOrderTask(activity, ((rechargeAdvert.condition + "")), String.valueOf(rechargeAdvert.id), 1, onLoadFinishListener);
                            getRechargeOrderTask.execute();
                            break;
                        case 2://直接参加
                            JoinActTask joinActTask = new JoinActTask(activity, rechargeAdvert.id, onLoadFinishListener);
                            joinActTask.execute();
                            break;
                        case 3://打开活动网页
                            AppUtils.toAppWeb(activity, rechargeAdvert.url, rechargeAdvert.title);
                            YouMengEvent.youMengEvent("Teacher_Adpage");
                            break;
                        case 6:
                            AdJumpHelper.jumpApp(activity, rechargeAdvert);
                            break;
                    }
                    // Runs after every type, including ones the switch does not handle, so any tap
                    // from a bound account closes the banner.
                    rlActive.setVisibility(View.GONE);
                } else {
                    IShowDubbingApplication.getInstance().showBindMobileDialog(activity.getString(R.string.text_dlg_bind_mobile_join_activity),
                                    activity.getString(R.string.btn_text_bind_now),
                            activity.getString(R.string.btn_text_dlg_cancel_bind));
                }
            }
        });
    }
}

/*
 * Shows either a one-time intro picture or a promotional banner on the teacher screen and handles
 * taps on the banner. go() reads a first-open flag from the preferences file KEY_FILE_ACTIVE.
 * While the flag is 0, setFirstIntruduce() shows the intro. Otherwise go() stamps the time and
 * getActive() fetches a RechargeAdvert through GetActiveTask, after which dealWithTheActive()
 * loads the picture and wires the click. The close button and the checkbox save newActiveId and
 * nomoreshow, and ForeignTeacherActiveCtrl uses this same file with its own keys.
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

public class TeacherActiveCtrl {
    /**
     * Public so that ForeignTeacherActiveCtrl can keep its keys in the same preferences file.
     */
    public static final String KEY_FILE_ACTIVE = "file_active_last";
    private static final String KEY_TEACHER_ACTIVE_ID = "key_teacher_active_id";
    private static final String KEY_TEACHER_ACTIVE_NOMORESHOW = "key_teacher_active_nomoreshow";
    private static final String KEY_TEACHER_FIRST_OPEN = "key_teacher_first_open";

    private static final String KEY_TEACHER_ACTIVE_X_TIME = "key_teacher_active_x_time";

    private Activity activity;
    private OnLoadFinishListener onLoadFinishListener;
    private View rlActive ;
    private View ll_no_show_again;
    private ImageView ivActive;
    private String parm;
    /**
     * Id of the advert most recently received; it stays 0 until getActive() delivers one, so
     * closing the intro or the banner before that stores 0.
     */
    private int newActiveId;
    /**
     * 1 while the "no show again" box is checked, else 0; it is written only when the banner is
     * closed.
     */
    private int nomoreshow = 0;
    public TeacherActiveCtrl(Activity activity, View view, OnLoadFinishListener onLoadFinishListener,String parm) {
        this.activity = activity;
        this.onLoadFinishListener = onLoadFinishListener;
        this.parm = parm;

        rlActive = view.findViewById(R.id.rl_active);
        ll_no_show_again = view.findViewById(R.id.ll_no_show_again);
        ivActive = (ImageView) view.findViewById(R.id.iv_active_main);
        view.findViewById(R.id.iv_active_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlActive.setVisibility(View.GONE);
                // The saved id is what getActive() later compares with each new advert's id to
                // decide whether to show it again.
                CacheUtils.saveIntToSharePrefs(TeacherActiveCtrl.this.activity, KEY_FILE_ACTIVE, KEY_TEACHER_ACTIVE_ID, newActiveId);
                CacheUtils.saveLongToSharePrefs(TeacherActiveCtrl.this.activity, KEY_FILE_ACTIVE, KEY_TEACHER_ACTIVE_X_TIME, System.currentTimeMillis());
                CacheUtils.saveIntToSharePrefs(TeacherActiveCtrl.this.activity, KEY_FILE_ACTIVE, KEY_TEACHER_ACTIVE_NOMORESHOW, nomoreshow);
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
        int teacher_first_open = CacheUtils.getIntFromSharePrefs(activity, TeacherActiveCtrl.KEY_FILE_ACTIVE, KEY_TEACHER_FIRST_OPEN, 0);
        // A visit with the flag at 0 shows only the intro and fetches no advert; the advert path
        // starts on a later go(), once the flag has been set.
        if(teacher_first_open == 0){//第一次进入老师界面
            setFirstIntruduce();
        }else {
            if(RefreshHelper.canRefresh("ad_chinese_teacher")){
                // The time is saved before the fetch, so it is written even when no advert comes
                // back.
                CacheUtils.saveLongToSharePrefs(IShowDubbingApplication.getInstance().getContext(), KEY_FILE_ACTIVE, "ad_chinese_teacher", System.currentTimeMillis());
                getActive();
            }
        }
    }

    public void setFirstIntruduce(){
        GetTeacherFirstLoadTask getTeacherFirstLoadTask = new GetTeacherFirstLoadTask(activity, new IResuleSuccess() {
            @Override
            public void OnResultSuccess(Object o) {
                if(o == null || !(o instanceof TeacherFirstLoadPic)){
                    return;
                }
                TeacherFirstLoadPic teacherFirstLoadPic = (TeacherFirstLoadPic) o;
                // A null result or a null picture leaves the flag at 0, so the intro is tried
                // again on the next go().
                if(teacherFirstLoadPic.pic == null){
                    return;
                }

                ImageLoadHelper.getImageLoader().loadImage(activity, ivActive, teacherFirstLoadPic.pic, R.color.transparent, R.color.transparent, new OnLoadImageFinishListener() {
                    @Override
                    public void onLoadFinish(boolean succeed) {
                        if(!succeed){
                            rlActive.setVisibility(View.GONE);
                        }else{
                            rlActive.setVisibility(View.VISIBLE);
                            // The "no show again" row is hidden for the intro, and the flag is set
                            // to 1 only after a successful load, so a failed load is retried
                            // later.
                            ll_no_show_again.setVisibility(View.GONE);
                            CacheUtils.saveIntToSharePrefs(activity, KEY_FILE_ACTIVE, KEY_TEACHER_FIRST_OPEN, 1);
                        }
                    }
                });
            }
        });
        getTeacherFirstLoadTask.execute();
    }

    public void getActive(){
        GetActiveTask task = new GetActiveTask(activity, parm, new IResuleSuccess() {
            @Override
            public void OnResultSuccess(Object o) {
                if (o == null || !(o instanceof RechargeAdvert)) {
                    return;
                }
                final RechargeAdvert rechargeAdvert = (RechargeAdvert) o;
                if (rechargeAdvert.id == 0) {
                    return;
                }

                newActiveId = rechargeAdvert.id;

                //判断是否需要显示
                final int actvtId = CacheUtils.getIntFromSharePrefs(activity, KEY_FILE_ACTIVE, KEY_TEACHER_ACTIVE_ID, 0);
                // Example: saved id 12 and new id 15 shows the banner at once; saved 15 and new 15
                // shows it only if RefreshHelper.canShow returns true.
                if(actvtId != rechargeAdvert.id || RefreshHelper.canShow("ad_chinese_teacher")){
                    dealWithTheActive(rechargeAdvert);
                }
            }
        });
        task.execute();
    }

    private void dealWithTheActive(final RechargeAdvert rechargeAdvert){
        // Uses the loader call without placeholder colours, unlike the intro and the foreign
        // controller.
        ImageLoadHelper.getImageLoader().loadImage(activity, ivActive, rechargeAdvert.pic, new OnLoadImageFinishListener() {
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

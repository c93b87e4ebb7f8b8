/*
 * Drives a screen of recharge promotions and a single activity, turning user actions into
 * background tasks and routing their results back through one callback. Each task is built with
 * this presenter as its listener, so OnLoadFinished tells results apart by task name and then
 * refreshes the view, starts an Alipay payment, or marks a promotion as joined. Tasks and the
 * promotion being joined are kept in fields so that onDestroy can cancel them and the join result
 * can update the right list item. A finished payment reports through onResult, which reloads the
 * promotion list on success.
 */
package com.prilavex.peiyin.me;

import android.app.Activity;
import android.content.Context;

import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.me.wallet.GetRechargeAdvertTask;
import com.prilavex.peiyin.me.wallet.GetRechargeOrderTask;
import com.prilavex.peiyin.me.wallet.JoinActTask;
import com.prilavex.peiyin.me.wallet.RechargeActivity;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.model.ActivityInfo;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitysPresenter extends BasePresenter implements OnLoadFinishListener,AlipayTool.PayResultListner{
    private GetActivityInfo getActivityInfo;
    private JoinActivity joinActivity;
    private GetRechargeAdvertTask getRechargeAdvertTask;
    private GetRechargeOrderTask getRechargeOrderTask;
    private JoinActTask joinActTask;
    private Activity activity;
    /**
     * Backing list handed out by getRechargeAdverts; it is cleared and refilled in place on each
     * load, so a view holding this same reference sees new items after updateActivityList.
     */
    private List<RechargeAdvert> rechargeAdverts=new ArrayList<>();
    /**
     * Promotion last sent through JoinActTask, kept so its result can update that list item
     * without a reload; a later join overwrites it.
     */
    private RechargeAdvert tmpAdvert;
    /**
     * Stays null until GetActivityInfo delivers a non-null result.
     */
    private ActivityInfo activityInfo;
    private IActivitysView activitysView;

    public ActivitysPresenter(Activity activity,IActivitysView activitysView) {
        this.activity = activity;
        this.activitysView=activitysView;
    }

    /**
     * Both loads start at once and finish independently, so their results reach OnLoadFinished in
     * no fixed order.
     */
    public void loadData(){
        loadActivityList();
        loadActivityInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every task is kept in a field, so all of them are cancelled here.
        if (getActivityInfo!=null){
            getActivityInfo.cancel(true);
        }
        if (joinActivity!=null){
            joinActivity.cancel(true);
        }
        TaskUtils.cancelTask(getRechargeAdvertTask);
        TaskUtils.cancelTask(getRechargeOrderTask);
        TaskUtils.cancelTask(joinActTask);
    }

    public void loadActivityList(){
        // The 2 is passed to GetRechargeAdvertTask unchanged; the list it returns is handled by
        // the branch matching the name "GetRechargeAdvertTask".
        getRechargeAdvertTask=new GetRechargeAdvertTask(activity, 2,this);
        getRechargeAdvertTask.execute();
    }

    public void loadActivityInfo(){
        getActivityInfo=new GetActivityInfo(activity,this);
        getActivityInfo.execute();
    }

    public void joinActivity() {
        // Joining needs a bound mobile number; without one the application-wide bind dialog is
        // shown and no task starts.
        if (new LoginCtrl().isBindMobile()) {
            joinActivity = new JoinActivity(activity, this);
            joinActivity.execute();
        } else {
            IShowDubbingApplication
                    .getInstance()
                    .showBindMobileDialog(
                            activity.getString(R.string.text_dlg_bind_mobile_join_activity),
                            activity.getString(R.string.btn_text_bind_now),
                            activity.getString(R.string.btn_text_dlg_cancel_bind));
        }
    }

    /**
     * 参与活动
     * @param rechargeAdvert
     */
    public void attendActivity(RechargeAdvert rechargeAdvert) {
        if (rechargeAdvert != null) {
            if (new LoginCtrl().isBindMobile()) {
                // Only a repeatable promotion with status 1, or one with status 2 or 3, can be
                // acted on; for example is_repeat 0 with status 1 falls through and nothing
                // happens.
                if ((rechargeAdvert.is_repeat == 1 && rechargeAdvert.status == 1) || rechargeAdvert.status== 2 || rechargeAdvert.status == 3) {
                    // Type 1 buys through a recharge order and Alipay, type 2 joins directly,
                    // types 3 and 5 open url in a web view, and any other type is ignored.
                    switch (rechargeAdvert.type) {
                        case 1:
                            // condition and id are sent as strings; the order that comes back is
                            // paid in OnLoadFinished.
                            getRechargeOrderTask=new GetRechargeOrderTask(activity, "" + rechargeAdvert.condition, String.valueOf(rechargeAdvert.id), 1, this);
                            getRechargeOrderTask.execute();
                            break;
                        case 2:
                            // Stored before the task starts so the JoinActTask branch can mark
                            // this same object.
                            tmpAdvert=rechargeAdvert;
                            joinActTask=new JoinActTask(activity, rechargeAdvert.id, this);
                            joinActTask.execute();
                            break;
                        case 3:
                            // A null or empty url opens nothing.
                            if (rechargeAdvert.url != null && rechargeAdvert.url.length() >= 1) {
                                activity.startActivity(WebViewActivity.createIntent(activity, rechargeAdvert.url, rechargeAdvert.title));
                            }
                            break;
                        case 5:
                            if (rechargeAdvert.url != null && rechargeAdvert.url.length() >= 1) {
                                activity.startActivity(WebViewActivity.createIntent(activity, rechargeAdvert.url, rechargeAdvert.title));
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                IShowDubbingApplication
                        .getInstance()
                        .showBindMobileDialog(
                                activity.getString(R.string.text_dlg_bind_mobile_join_activity),
                                activity.getString(R.string.btn_text_bind_now),
                                activity.getString(R.string.btn_text_dlg_cancel_bind));
            }
        }
    }

    /**
     * 查看详情
     */
    public void toDetails(RechargeAdvert rechargeAdvert) {
        // Opens url under the fixed activity-info title, with no bound-mobile check.
        if (rechargeAdvert != null)
            activity.startActivity(WebViewActivity.createIntent(activity, rechargeAdvert.url, activity.getString(R.string.btn_activity_info)));
    }

    /**
     * 去充值
     * @param rechargeAdvert
     */
    public void toRecharge(RechargeAdvert rechargeAdvert){
        // Network is checked first, then the bound mobile; a null advert passes both checks but
        // opens nothing, and the advert itself is not handed to RechargeActivity.
        if (NetworkUtils.isNetWorkConnected(activity, true)) {
            if (new LoginCtrl().isBindMobile()) {
                if (rechargeAdvert != null) {
                    activity.startActivity(RechargeActivity.createIntent(activity));
                }
            } else {
                IShowDubbingApplication
                        .getInstance()
                        .showBindMobileDialog(
                                activity.getString(R.string.text_dlg_bind_mobile_join_activity),
                                activity.getString(R.string.btn_text_bind_now),
                                activity.getString(R.string.btn_text_dlg_cancel_bind));
            }
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // A null result is dropped for every task name, so nothing in the view changes then.
        if (result != null) {
            if ("GetRechargeAdvertTask".equals(taskName)) {
                // Cleared first so repeated loads, such as the one after a successful payment,
                // replace items rather than duplicate them.
                rechargeAdverts.clear();
                List<RechargeAdvert>  rechargeAdvertList = OtherUtils.cast(result);
                rechargeAdverts.addAll(rechargeAdvertList);
                activitysView.updateActivityList();
            } else if ("GetRechargeOrderTask".equals(taskName)) {
                RechargeOrder rechargeOrder = (RechargeOrder) result;
                // The order becomes a payment string for Alipay; the outcome comes back to
                // onResult on this presenter.
                AlipayTool.getInstance().pay(RechargeOrder.getRechargeInfo(rechargeOrder), activity, this);
            } else if ("JoinActTask".equals(taskName)) {
                // On a passing result the remembered promotion is set to status 1 with the joined
                // text and the list redraws; the toast shows even when tmpAdvert is null.
                if (Result.CheckResult((Result) result, activity)) {
                    if (tmpAdvert!=null){
                        tmpAdvert.status=1;
                        tmpAdvert.join_desc=activity.getString(R.string.text_joined);
                        activitysView.updateActivityList();
                    }
                    ToastUtils.show(activity,R.string.toast_suc_get);
                }
            } else if (GetActivityInfo.TASK_NAME.equals(taskName)){
                activityInfo=OtherUtils.cast(result);
                // The info view is refreshed only when minutes is present, though activityInfo is
                // stored either way and getActivityInfo returns it.
                if (activityInfo.minutes!=null){
                    activitysView.updateActivityInfo();
                }
            } else if (JoinActivity.TASK_NAME.equals(taskName)){
                // A successful join only notifies the view; no local state changes.
                if (Result.CheckResult((Result)result,activity)){
                    activitysView.showJoinSuccess();
                }
            }
        }
    }

    public List<RechargeAdvert> getRechargeAdverts() {
        return rechargeAdverts;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    @Override
    public void onResult(int result, String msg) {
        ToastUtils.show(activity,msg);
        if (result==1){
            loadActivityList();
        }
    }

    /**
     * Loads the single ActivityInfo; its TASK_NAME is the key matched in OnLoadFinished.
     */
    private class GetActivityInfo extends ProgressTask<ActivityInfo>{
        public static final String TASK_NAME = "getActivityInfo";
        public GetActivityInfo(Context context, OnLoadFinishListener listener) {
            super(context,TASK_NAME, listener);
        }

        @Override
        protected ActivityInfo getData() throws Exception {
            return NetInterface.getInstance().getActivityInfo();
        }
    }

    /**
     * Sends the join request; its Result is checked in the JoinActivity.TASK_NAME branch.
     */
    private class JoinActivity extends ProgressTask<Result>{
        public static final String TASK_NAME = "JoinActivity";
        public JoinActivity(Context context, OnLoadFinishListener listener) {
            super(context, TASK_NAME,listener);
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().joinActivity();
        }
    }
}

/*
 * Fetches the list of recharge adverts through NetInterface for the type code given, with the task
 * built on the activity's application context.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

public class GetRechargeAdvertTask extends ProgressTask<List<RechargeAdvert>> {

    public static final String TASK_NAME = "GetRechargeAdvertTask";
    public static final int TYPE_ALL = 0;
    public static final int TYPE_RECHARGE = 1;
    public static final int TYPE_OTHER = 2;

    /**
     * Defaults to TYPE_ALL, which the two-argument constructor leaves in place.
     */
    private int type = TYPE_ALL;

    public GetRechargeAdvertTask(Activity activity,int type,OnLoadFinishListener onLoadFinishListener) {
        super(activity.getApplicationContext(),TASK_NAME,onLoadFinishListener);
        this.type = type;
    }

    public GetRechargeAdvertTask(Activity activity,OnLoadFinishListener onLoadFinishListener) {
        super(activity.getApplicationContext(),TASK_NAME,onLoadFinishListener);
    }

    @Override
    protected List<RechargeAdvert> getData() throws Exception {
        // The type is sent as given; neither constructor checks it against the three constants.
        return NetInterface.getInstance().getRechargeAdverts(type);
    }


}

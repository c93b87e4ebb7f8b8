/*
 * Sends changed user details while the progress dialog shows a submitting message. A non-null User
 * back counts as success, which shows a toast and then runs the optional callback.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;

public class ModifyUserInfoTask extends ProgressTask<User> {

    public interface IOnSuccess {
        void onSuccess();
    }
    private User modifyUser;
    private IOnSuccess iOnSuccess;

    public ModifyUserInfoTask(Context context, User user, IOnSuccess iOnSuccess) {
        super(context);
        setProgressDialog(R.string.toast_submitting);
        this.modifyUser = user;
        this.iOnSuccess = iOnSuccess;
    }

    @Override
    protected User getData() throws Exception {
        return NetInterface.getInstance().modifyUserInfo(context, modifyUser, null);
    }

    @Override
    protected void onLoadFinished(User result) {
        // When the request throws, ProgressTask passes null here and may show its own error toast,
        // so the success toast and the callback are skipped.
        if(result != null) {
            ToastUtils.show(context, R.string.toast_modify_succeed);
            if (iOnSuccess != null) {
                iOnSuccess.onSuccess();
            }
        }
    }
}

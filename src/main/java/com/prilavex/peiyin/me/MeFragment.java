/*
 * Views are looked up once in onCreateView and refreshed on every onResume from the current user
 * and the two static flags, so changes made on other screens show when the tab returns. Every
 * entry shares one click handler, which first checks the login and otherwise opens the matching
 * screen. Settings are opened for a result so that a logout can restart the app at the login flow.
 */
package com.prilavex.peiyin.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.callTeacher.callHistory.CallHistoryActivity;
import com.prilavex.peiyin.fragment.RecommendRankActivity;
import com.prilavex.peiyin.login.LoginActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.me.wallet.WalletActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.setting.SettingActivity;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.space.coursecollect.CourseCollectActivity;
import com.prilavex.peiyin.space.dubbingart.DubbingListActivity;
import com.prilavex.peiyin.space.message.comment.CommentMessageActivity;
import com.prilavex.peiyin.space.message.good.GoodMessageActivity;
import com.prilavex.peiyin.space.message.xuj.XujMessageActivity;
import com.prilavex.peiyin.space.photo.PhotoActivity;
import com.prilavex.peiyin.space.word.WordBookActivity;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

/**
 * The me tab: the user's summary, and the way to the user's space, works, wallet, calls,
 * activities, messages, collections, words, pictures, tell friends and settings. Logged out, the
 * summary leads to the login screen instead; logging out in settings (result 32) leads there too.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Calls not yet seen in the call history; CallHistoryActivity clears it.
     */
    public static int callCount;
    /**
     * Set by a push about a new activity; cleared when the activities are opened.
     */
    public static boolean isHasNewActivity;
    /**
     * Request code for settings, checked in onActivityResult.
     */
    private static final int REQUEST_SETTING = 1;

    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvSignature;
    private TextView tvCallCount;
    private View vNewActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ivAvatar = (ImageView) view.findViewById(R.id.me_avatar);
        tvNickname = (TextView) view.findViewById(R.id.me_nickname);
        tvSignature = (TextView) view.findViewById(R.id.me_signature);
        tvCallCount = (TextView) view.findViewById(R.id.me_call_count);
        vNewActivity = view.findViewById(R.id.me_new_activity);
        // Each id here must exist in fragment_me, because the result of findViewById is used
        // unchecked. An id added here also needs a case in onClick, or clicking it does nothing.
        int[] ids = {R.id.me_header, R.id.me_works, R.id.me_wallet, R.id.me_calls, R.id.me_activities, R.id.me_setting,
                R.id.me_comments, R.id.me_goods, R.id.me_assistant, R.id.me_collect, R.id.me_words, R.id.me_photos,
                R.id.me_tell_friend};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, because login or logout may happen on other screens while
        // this tab is in the background.
        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (user == null) {
            tvNickname.setText(R.string.text_me_login);
            // When logged out, the signature is emptied and the launcher icon replaces the avatar,
            // so no trace of a previous user remains.
            tvSignature.setText(null);
            ivAvatar.setImageResource(R.drawable.ic_launcher);
        } else {
            tvNickname.setText(user.nickname);
            tvSignature.setText(user.signature);
            ImageLoadHelper.getImageLoader().loadCircleImage(this, ivAvatar, user.avatar);
        }
        // The badge shows only for a positive count; for example, 3 shows "3" and 0 hides it. The
        // text is set even while the badge is hidden.
        tvCallCount.setVisibility(callCount > 0 ? View.VISIBLE : View.GONE);
        tvCallCount.setText(String.valueOf(callCount));
        vNewActivity.setVisibility(isHasNewActivity ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The user is read at click time rather than taken from onResume, so a logout since then
        // still leads to login.
        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (user == null) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.me_header:
                SpaceActivity.start(mActivity, user.uid, user.nickname);
                break;
            case R.id.me_works:
                startActivity(DubbingListActivity.createIntent(mActivity, user.uid));
                break;
            case R.id.me_wallet:
                startActivity(WalletActivity.createIntent(mActivity));
                break;
            case R.id.me_calls:
                startActivity(CallHistoryActivity.createIntent(mActivity));
                break;
            case R.id.me_activities:
                // Cleared before the screen opens, so the dot is gone when this tab resumes.
                isHasNewActivity = false;
                startActivity(ActivitysActivity.createIntent(mActivity));
                break;
            case R.id.me_setting:
                // Opened for a result so that onActivityResult can notice a logout.
                startActivityForResult(new Intent(mActivity, SettingActivity.class), REQUEST_SETTING);
                break;
            case R.id.me_comments:
                startActivity(CommentMessageActivity.createIntent(mActivity));
                break;
            case R.id.me_goods:
                startActivity(GoodMessageActivity.createIntent(mActivity));
                break;
            case R.id.me_assistant:
                startActivity(XujMessageActivity.createIntent(mActivity));
                break;
            case R.id.me_collect:
                startActivity(CourseCollectActivity.createIntent(mActivity));
                break;
            case R.id.me_words:
                startActivity(WordBookActivity.createIntent(mActivity));
                break;
            case R.id.me_photos:
                startActivity(PhotoActivity.createIntent(mActivity, user.uid));
                break;
            case R.id.me_tell_friend:
                startActivity(new Intent(mActivity, RecommendRankActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request returning 32 acts here; every other request or result code is
        // ignored.
        if (requestCode == REQUEST_SETTING && resultCode == 32) {
            // The screen comes from LoginCtrl.getReturnActivity. CLEAR_TASK with NEW_TASK removes
            // the existing screens of the task, and the host activity is finished as well.
            startActivity(new Intent(mActivity, new LoginCtrl().getReturnActivity(mActivity))
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            mActivity.finish();
        }
    }
}

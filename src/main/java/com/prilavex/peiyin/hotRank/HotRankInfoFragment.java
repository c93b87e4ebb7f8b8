/*
 * Shows one dubbing work. A player child fragment sits at the top, and below it a comment list
 * with two header rows: the author view and a copy of the comment count. A bottom panel sends text
 * or voice comments and replies. The DubbingArt arrives either through newInstance or through
 * onActivityDataPrepared, and onDataPrepared fills the views once both the data and the views
 * exist. New comments are added to the adapter's list before their network task runs, and a null
 * task result takes them back out. Voice comments first upload the recorded file, then submit the
 * returned key and hash. Playing a comment's voice pauses the video, and stopping it or reaching
 * its end resumes the video.
 */
package com.prilavex.peiyin.hotRank;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.FilePathUtils;
import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.CourseAlbum.AlbumActivity;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.Room.Course.PlayMediaInfo;
import com.prilavex.peiyin.Room.Course.PlayerFragment;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.commont.AudioFileManager;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Comment;
import com.prilavex.peiyin.model.CommentWrapper;
import com.prilavex.peiyin.model.ResultWithId;
import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.CommitCommentTask;
import com.prilavex.peiyin.task.DelCommentTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.task.ReplyCommentTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.util.WeakHandler;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.CommentPanelHelper;
import com.prilavex.peiyin.view.HotRankPeasonViewHelper;
import com.prilavex.peiyin.view.LoadMoreListViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.adapter.CommentLayerListAdapter;
import com.prilavex.peiyin.view.audioRecorderButton.AudioRecorderView;
import com.prilavex.peiyin.wxapi.WXEntryActivity;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.brivirix.loginshare.entity.ShareEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for many callbacks: view clicks, the send button, reply taps,
 * the delete-confirmation dialog (OnButtonClick), finished tasks, page loading for
 * LoadMoreListViewHelper, the reward broadcast and share success.
 */
public class HotRankInfoFragment extends BaseFragment implements View.OnClickListener,
        CommentPanelHelper.onSendBtnClickListener, CommentLayerListAdapter.onReplyBtnClickListener,
        OnButtonClick, OnLoadFinishListener, LoadMoreListViewHelper.ILoadMore<CommentWrapper>,
        BroadCastReceiverUtil.OnReceiveBroadcast, ShareUtils.SharSuccess {

    private static final int IS_SHOW = 1;
    /**
     * Filled from the display metrics in init during onCreate and handed to
     * CommentLayerListAdapter, so it is 0 only before onCreate.
     */
    private float density = 0;
    /**
     * Bundle key under which onActivityDataPrepared expects a serialized DubbingArt.
     */
    public static final String KEY_DUBBING_ART = "dubbing_art";
    private static final String TAG = "HotRankInfoFragment";

    /**
     * Created fresh in setPlayerFragmentArguments during onCreateView. onDataPrepared, startPlay,
     * stopPlay and the recorder listener all call into it, so they need the view to have been
     * created.
     */
    protected PlayerFragment playerFragment;
    private ViewGroup mPlayerContainer = null;
    private RelativeLayout.LayoutParams playercontainerParams;

    private TextView mDubBtn;
    private TextView mCommentBtn;
    private Button rewardButton;
    private RelativeLayout rewardRea;

    private ListView mListView;
    private TextView mCommontTitle;
    private TextView mHeaderCommontTitle;
    private FrameLayout mCommentPanelWrapper;

    /**
     * Seeded from dubbingArt.comments. A confirmed text comment adds one, a voice comment adds one
     * as soon as it is sent, and rollbackAudioComment takes one away. setCommentTitle shows this
     * value in both title views.
     */
    private int commentNum = 0;
    private SpaceInfo mSpaceInfo = new SpaceInfo();
    private DubbingArt dubbingArt;
    private HotRankPeasonViewHelper peasonViewHelper;
    private CommentPanelHelper commentPanelHelper;
    private SimpleAlertDialog delectAlertDialog;
    private SimpleAlertDialog enterAlbumDialog;

    /**
     * Set in onViewCreated. onActivityDataPrepared checks it so that data arriving before the
     * views exist only fills fields, and onViewCreated does the populating later.
     */
    private boolean hasViewBeenCreated;

    private AsyncTask<?, ?, ?> getCommentTask;
    /**
     * Non-null once the view-count request has started, so onDataPrepared sends that request at
     * most once per fragment instance even when data is prepared again.
     */
    private AsyncTask<?, ?, ?> addTimeTask;

    /**
     * Copied from dubbingArt.is_reward in onActivityDataPrepared; 0 hides the reward area and any
     * other value shows it.
     */
    private int isReward;
    /**
     * Id of the comment picked by a long press. It is held here until the user confirms in the
     * delete dialog, and onPosBtnClick then reads it.
     */
    private int delCommentId;
    private CommentLayerListAdapter commentLayerListAdapter;
    private PlayerFragment.OnScreenSizeChangeListener changeListener;
    private PopupWindow mPopupWindow;
    private LayoutInflater inflater;

    private TextView rewardNum;

    /**
     * When non-null, the next text or voice send is a reply to this comment; when null, it is a
     * new top-level comment. The reply popup sets it to a copy, and the comment button clears it.
     */
    private Comment commentReplay;

    private User user;

    /**
     * Audio button whose comment voice is currently playing, or null. onReppleBtnClick uses it to
     * stop the previous voice before starting another.
     */
    private View preView;
    /**
     * Root view from onViewCreated; setVideoSize looks up the player container through it.
     */
    private View vRoot;

    private LoadMoreListViewHelper<CommentWrapper> loadMoreListViewHelper;
    private BroadcastReceiver broadcastReceiver;
    private ViewGroup rootView;
    private ShareUtils shareUtils;

    /**
     * The reward button hands its click to this listener, but only after the network check passes
     * and the mobile number is bound.
     */
    public void setPopWindowClickListener(PopWindowClickListener popWindowClickListener) {
        this.popWindowClickListener = popWindowClickListener;
    }

    public PopWindowClickListener popWindowClickListener;

    public void setDubbingArt(DubbingArt dubbingArt) {
        this.dubbingArt = dubbingArt;
    }

    public interface PopWindowClickListener {
        void rewardClickListener();
    }

    private LoginCtrl loginCtrl;
    private Bitmap bitmap;
    private String coverPath;


    /**
     * Passes the fragment itself as the dialog's button handler, so its own onPosBtnClick and
     * onNegBtnClick serve the delete confirmation. It is built lazily on the first qualifying long
     * press.
     */
    private void initDeleteDialog() {
        delectAlertDialog = new SimpleAlertDialog(getActivity(), this, getResources()
                .getString(R.string.text_dlg_sure_delete));
    }

    /**
     * Sets fields directly rather than fragment arguments. With a null dubbingArt, nothing is
     * populated until onActivityDataPrepared supplies the data.
     */
    public static HotRankInfoFragment newInstance(DubbingArt dubbingArt,
            PlayerFragment.OnScreenSizeChangeListener onScreenSizeChangeListener) {
        HotRankInfoFragment fragment = new HotRankInfoFragment();

        if (dubbingArt != null) {
            fragment.dubbingArt = dubbingArt;
            fragment.commentNum = dubbingArt.comments;
        }

        fragment.changeListener = onScreenSizeChangeListener;

        return fragment;
    }

    /**
     * init needs the attached activity for display metrics. The receiver listens for the
     * "rewardSuccess" action and is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(mActivity,
                new String[]{"rewardSuccess"}, this);
    }

    /**
     * Besides reading density and the current user, it registers this fragment as the static
     * share-success callback on both ShareUtils and WXEntryActivity; onDestroy clears both.
     */
    private void init() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        density = metric.density;

        loginCtrl = new LoginCtrl();
        // Snapshot taken once. The reply popup uses it to block replying to oneself, and the reply
        // branches use its nickname.
        user = IShowDubbingApplication.getInstance().getUser_2();
        ShareUtils.setSharSuccess(this);
        WXEntryActivity.setSharSuccess(this);
    }

    /**
     * The order matters. initView must run first because every later step uses the views it finds.
     * initPersonView adds its header before initCommentView, so the author row sits above the
     * comment-count row. rootView is assigned before initPlayerFragment because
     * initPlayerFragmentLayout reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = initView(inflater, container);
        initPersonView();
        initPlayerFragment(rootView);
        initCommentView(rootView);
        initCommentPanel(rootView);
        setEventListener(rootView);
        return rootView;
    }

    private void setEventListener(ViewGroup view) {
        mCommentBtn.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        mDubBtn.setOnClickListener(this);
        view.findViewById(R.id.tvshareBtn).setOnClickListener(this);
    }

    /**
     * The album dialog gets the separate dialogBtnClick handler, so its buttons do not reach the
     * fragment's own delete handlers.
     */
    private ViewGroup initView(LayoutInflater inflater, ViewGroup container) {
        enterAlbumDialog = new SimpleAlertDialog(getActivity(), dialogBtnClick, getResources()
                .getString(R.string.text_dlg_study_special), getResources().getString(
                R.string.btn_text_dlg_in_special), getResources().getString(
                R.string.btn_text_dlg_app_cancel));

        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.hot_rank_view_container, container, false);

        rewardButton = (Button) view.findViewById(R.id.reward_button);
        rewardNum = (TextView) view.findViewById(R.id.reward_num);
        rewardRea = (RelativeLayout) view.findViewById(R.id.reward);

        mCommentBtn = (TextView) view.findViewById(R.id.commentBtn);
        mDubBtn = (TextView) view.findViewById(R.id.dubBtn);

        mListView = (ListView) view.findViewById(R.id.commentlist);

        return view;
    }

    /**
     * dubbingArt may still be null here when data comes through onActivityDataPrepared.
     * onDataPrepared calls peasonViewHelper.setView again to fill the header.
     */
    private void initPersonView() {
        peasonViewHelper = HotRankPeasonViewHelper.createInstance(getActivity(), dubbingArt);
        mListView.addHeaderView(peasonViewHelper.getView());
    }

    @SuppressLint("InflateParams")
    private void initCommentView(ViewGroup view) {
        View commentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_comment_list, null);
        mHeaderCommontTitle = (TextView) commentView.findViewById(R.id.comment_header_list_title);
        mListView.addHeaderView(commentView);
        // The clicked item is resolved from the row view through the adapter rather than from
        // position, since position also counts the two header rows. Returning true consumes the
        // long press.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                view.getTag();
                onReplayBtnLongClick(view, commentLayerListAdapter.getCommentFromItemView(view));
                return true;
            }
        });

        // Handed, together with mListView, to LoadMoreListViewHelper in onDataPrepared. Every add,
        // remove and rollback in this fragment works on its getDatas() list.
        commentLayerListAdapter = new CommentLayerListAdapter(getActivity(), this, density, user);
        // Title view in the root layout, separate from the header copy in mHeaderCommontTitle;
        // setCommentTitle updates both.
        mCommontTitle = (TextView) view.findViewById(R.id.comment_list_title);
    }

    /**
     * The wrapper covers the area behind the panel, and a click on it reaches onClick, which hides
     * the panel. The panel itself is pinned to the bottom with its own wrapped height.
     */
    private void initCommentPanel(ViewGroup view) {
        mCommentPanelWrapper = (FrameLayout) view.findViewById(R.id.comment_panel_Wrapper);
        mCommentPanelWrapper.setOnClickListener(this);

        commentPanelHelper = new CommentPanelHelper(getActivity(), this, null);
        commentPanelHelper.setSendAudioBtnClickListener(onSendAudioBtnClickListener);
        commentPanelHelper.setAudioRecorderListener(audioRecorderListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        mCommentPanelWrapper.addView(commentPanelHelper.getView(), layoutParams);
    }

    /**
     * When newInstance already supplied the data, the views are filled here; otherwise
     * onActivityDataPrepared does it once the data arrives.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasViewBeenCreated = true;
        vRoot = view;
        if (dubbingArt != null) {
            onDataPrepared();
        }
    }

    /**
     * Only this path updates the reward area and count. A fragment populated through newInstance
     * keeps whatever the layout shows until a "rewardSuccess" broadcast arrives.
     */
    @Override
    public void onActivityDataPrepared(Bundle bundle) {

        dubbingArt = (DubbingArt) bundle.getSerializable(KEY_DUBBING_ART);
        if (dubbingArt != null) {
            commentNum = dubbingArt.comments;
        }
        if (dubbingArt != null && hasViewBeenCreated) {
            onDataPrepared();

            isReward = dubbingArt.is_reward;

            if (isReward == 0) {
                rewardRea.setVisibility(View.GONE);
            } else {
                rewardRea.setVisibility(View.VISIBLE);

            }
            // Shows the reward count in brackets; for example, rewards 5 gives "(5次)".
            rewardNum.setText("(" + dubbingArt.rewards + "次)");
        }
    }

    /**
     * Needs both the views and playerFragment. An id above 0 starts comment paging and the
     * one-time view-count request, while an id of 0 or less skips both. The header and the player
     * are refreshed every time this runs.
     */
    private void onDataPrepared() {
        setCommentTitle();

        downloadCourseImage();

        if (dubbingArt.id > 0) {
            if (TaskUtils.checkIfFinished(getCommentTask)) {
                // A new paging helper is built only when TaskUtils reports getCommentTask as
                // finished, and it drives loading through this fragment's loadData.
                loadMoreListViewHelper = new LoadMoreListViewHelper<CommentWrapper>(mActivity, commentLayerListAdapter, this,
                        mListView);
                loadMoreListViewHelper.setCommentText(mCommontTitle);
            }
            if (addTimeTask == null) {
                addTimeTask = new AddTimesTask().execute();
            }
        }
        peasonViewHelper.setView(dubbingArt);

        playerFragment.setChangeListener(changeListener);
        playerFragment.setTitle(dubbingArt.course_title);

        playerFragment.onActivityDataPrepared(getBundleFromDubbingArt());
    }

    /**
     * Posts one view count for the work. An exception yields null, and since no onPostExecute is
     * defined, the result is simply discarded.
     */
    private class AddTimesTask extends AsyncTask<Void, Void, com.prilavex.peiyin.model.Result> {
        @Override
        protected com.prilavex.peiyin.model.Result doInBackground(Void... voids) {
            com.prilavex.peiyin.model.Result result = null;
            try {
                result = NetInterface.getInstance().addDubView(dubbingArt.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Builds both titles as the left text, then the number, then the right text. For example,
     * commentNum 3 gives left + "3" + right.
     */
    private void setCommentTitle() {
        mCommontTitle.setText(getResources().getString(R.string.text_comment_left) + commentNum
                + getResources().getString(R.string.text_comment_right));
        mHeaderCommontTitle.setText(getResources().getString(R.string.text_comment_left)
                + commentNum + getResources().getString(R.string.text_comment_right));
    }

    /**
     * Only logs which of dubbingArt or dubbingArt.pic is null; it starts no download itself.
     */
    private void downloadCourseImage() {
        if (dubbingArt == null) {
            CLog.d(TAG, "downloadCourseImage dubbingArt == null");
        } else if (dubbingArt.pic == null) {
            CLog.d(TAG, "downloadCourseImage dubbingArt.pic == null");
        }
    }

    /**
     * Returns false before the view exists, and also after hideCommentLayout, because that sets
     * INVISIBLE rather than VISIBLE.
     */
    public boolean isCommentLayoutShow() {
        return mCommentPanelWrapper != null && mCommentPanelWrapper.getVisibility() == View.VISIBLE;
    }

    /**
     * ADJUST_RESIZE lets the soft keyboard shrink the window so the bottom-aligned panel stays
     * above it.
     */
    public void showCommentLayout() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCommentPanelWrapper.setVisibility(View.VISIBLE);
        commentPanelHelper.show();
    }

    public void hideCommentLayout() {
        commentPanelHelper.hide();
        mCommentPanelWrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops any playing comment voice and resets the icon of the button that AudioFileManager is
     * tracking.
     */
    public void stop() {
        AudioFileManager audioFileManager = AudioFileManager.getInstance();
        if (audioFileManager != null) {
            audioFileManager.stopPlayAudioFile();

            ImageButton view = (ImageButton) audioFileManager.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.img_voice_left_3);
            }
        }
    }

    /**
     * Changes only the container's height and keeps its width. It needs onViewCreated to have set
     * vRoot.
     */
    public void setVideoSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vRoot
                .findViewById(R.id.playerContainer).getLayoutParams();
        layoutParams.height = height;
        vRoot.findViewById(R.id.playerContainer).setLayoutParams(layoutParams);
    }

    @Override
    public void onReplyBtnClick(View v, Comment comment) {
        CLog.d(TAG, "onReplyBtnClick 回复" + comment.nickname + ":");
        showDialog(v, comment);
    }

    /**
     * Builds a two-item popup. Reply is allowed only for a non-guest when the comment's uid
     * differs from the current user's. Guests get the bind-mobile dialog instead, and a null user
     * or one's own comment gets a toast. The popup is dismissed in all three cases.
     */
    private void showDialog(View view, final Comment comment) {
        View layoutMenu = inflater.inflate(R.layout.popupwindow_comment_report_layout, null);
        final View commentParent = layoutMenu.findViewById(R.id.ll_comment);
        final View reportParent = layoutMenu.findViewById(R.id.ll_report);

        mPopupWindow = new PopupWindow(layoutMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        // Gives the focusable popup a background, which is what lets an outside touch or the back
        // key dismiss it on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // These sizes are used only to place the popup, not to size it. 140 and 38 are converted
        // to pixels by AppUtils.getPx.
        int winWidth = AppUtils.getPx(140);
        int winHeight = AppUtils.getPx(38);

        commentParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginCtrl.isGuestUser()) {
                    IShowDubbingApplication.getInstance().showBindMobileDialog(
                            getString(R.string.text_dlg_bind_mobile_comment),
                            getString(R.string.btn_text_bind_now),
                            getString(R.string.btn_text_dlg_cancel_bind));
                } else if (user != null && comment.uid != user.uid) {
                    // Keeps a copy of the target's fields without its reply list. Edits to the
                    // list entry afterwards do not change who is being replied to.
                    commentReplay = getComment(comment);
                    commentPanelHelper.setHint(getResources()
                            .getString(R.string.hint_reply) + comment.nickname + ":");
                    // The panel appears 200 ms later; the popup is dismissed synchronously below,
                    // before that delay runs out.
                    new WeakHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showCommentLayout();
                        }
                    }, 200);
                } else {
                    ToastUtils.show(mActivity, R.string.toast_cant_reply_self);
                }
                mPopupWindow.dismiss();
                YouMengEvent.youMengEvent("works_interface", "click", "reply");
            }
        });
        reportParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The comment author's uid is joined to report_url with "&", so that URL has to
                // already carry a query part.
                mActivity.startActivity(WebViewActivity.createIntent(
                        mActivity,
                        dubbingArt.report_url
                                + "&comment_uid=" + comment.uid, getString(R.string.text_set_tip)));
                YouMengEvent.youMengEvent("works_interface", "click", "report");
            }
        });
        showAsPullUp(view, mPopupWindow, winWidth, winHeight, 0, 0);
    }

    /**
     * Centres the popup horizontally over the anchor and places it directly above the anchor,
     * keeping it 10 px inside the screen edges. For example, with screen 1080, anchor x 900, width
     * 200 and popup width 420: the centre gives 900 + (200 - 420) / 2 = 790, and 790 + 420 reaches
     * 1210, past the margin, so x becomes 1080 - 10 - 420 = 650. The top is the anchor top minus
     * popHeight.
     */
    public void showAsPullUp(View anchor, PopupWindow popupWindow, int popWidth, int popHeight,
            int xoff, int yoff) {
        int[] location = new int[2];
        int[] anchorCenter = new int[2];
        anchor.getLocationOnScreen(location);
        anchorCenter[0] = location[0] + (anchor.getWidth() - popWidth) / 2;
        anchorCenter[1] = location[1];

        int screenWidth = com.welvonor.publicutils.uitls.AppUtils.getScreenWidth(mActivity);
        int minPadding = 10;
        int xOffset = anchorCenter[0] + popWidth;
        if (screenWidth - xOffset <= minPadding) {
            anchorCenter[0] = screenWidth - minPadding - popWidth;
        }
        if (anchorCenter[0] <= minPadding) {
            anchorCenter[0] = minPadding;
        }
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, anchorCenter[0] + xoff,
                anchorCenter[1] - popHeight + yoff);
    }

    /**
     * The button's content description holds the play state. Tapping the button that is marked
     * "isPlaying" stops it. Tapping another button stops preView first, then starts the new one
     * and marks it.
     */
    @Override
    public void onReppleBtnClick(View view, Comment comment) {
        CLog.d(TAG, "onReppleBtnClick comment.audio:" + comment.audio);

        String des = view.getContentDescription().toString();
        if (des != null && !des.isEmpty() && des.equals("isPlaying")) {
            stopPlay(view);
            view.setContentDescription("");
            preView = null;
        } else {
            if (preView == null) {
                startPlay(comment, view);
            } else {
                stopPlay(preView);
                preView.setContentDescription("");
                startPlay(comment, view);
            }
            view.setContentDescription("isPlaying");
            preView = view;
        }
    }

    /**
     * Only the comment's author or the work's owner may delete. The id is stored here, and the
     * actual removal waits for the confirm button in onPosBtnClick.
     */
    @Override
    public void onReplayBtnLongClick(View v, Comment comment) {
        if (comment != null && dubbingArt != null
                && (comment.uid == IShowDubbingApplication.getInstance().getUser_2().uid
                || dubbingArt.uid == IShowDubbingApplication.getInstance().getUser_2().uid)) {
            delCommentId = (int) comment.id;
            if (delectAlertDialog == null) {
                initDeleteDialog();
            }
            delectAlertDialog.show();
        }
    }

    /**
     * For a reply, the new Comment is appended to the thread whose top-level id matches
     * commentReplay, or whose reply list contains that id. A reply to a reply therefore joins the
     * same top-level thread, and ReplyCommentTask is sent. For a top-level comment, the entry goes
     * in at index 0, the list scrolls to it after 500 ms, and CommitCommentTask is sent. In both
     * branches commentNum changes only when OnLoadFinished reports success.
     */
    @Override
    public void onSendBtnClick(String content) {
        CLog.i(TAG, "onSendBtnClick content:" + content);

        if (commentReplay != null) {
            hideCommentLayout();
            Comment comment = new Comment();
            comment.uid = NetInterface.getInstance().getUid();
            comment.comment = content;
            comment.nickname = user.nickname;
            comment.to_nickname = commentReplay.nickname;
            comment.audio = null;
            comment.audio_timelen = "0";
            for (CommentWrapper commentWrapper : commentLayerListAdapter.getDatas()) {
                if (commentWrapper.id == commentReplay.id) {
                    CLog.i(TAG, "onSendBtnClick commentWrapper.audio:" + commentWrapper.audio);
                    commentWrapper.reply.add(comment);
                    break;
                } else {
                    for (Comment comment2 : commentWrapper.reply) {
                        if (comment2.id == commentReplay.id) {
                            CLog.i(TAG, "onSendBtnClick comment2.audio:" + comment2.audio);
                            commentWrapper.reply.add(comment);
                            break;
                        }
                    }
                }
            }
            commentLayerListAdapter.notifyDataSetChanged();
            // The work owner's uid and the work id are passed as strings.
            new ReplyCommentTask(getActivity(), comment, content, commentReplay.id, dubbingArt.uid
                    + "", dubbingArt.id
                    + "", this).execute();
        } else {
            hideCommentLayout();
            final CommentWrapper comment = createMyComment(content);
            // Placed at index 0; if the commit fails, OnLoadFinished removes index 0 again, so it
            // relies on this entry still being first.
            commentLayerListAdapter.getDatas().add(0, comment);
            commentLayerListAdapter.notifyDataSetChanged();

            new WeakHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                }
            }, 500);

            new CommitCommentTask(getActivity(), comment, content, dubbingArt.id
                    + "", dubbingArt.uid
                    + "", this).execute();
        }
        commentLayerListAdapter.notifyDataSetChanged();
    }

    /**
     * Copies only the listed scalar fields into a new Comment; the reply list is left out.
     */
    private Comment getComment(Comment comment) {
        Comment commentTemp = new Comment();
        commentTemp.id = comment.id;
        commentTemp.uid = comment.uid;
        commentTemp.nickname = comment.nickname;
        commentTemp.to_nickname = comment.to_nickname;
        commentTemp.comment = comment.comment;
        commentTemp.audio = comment.audio;
        commentTemp.create_time = comment.create_time;
        commentTemp.audio_timelen = comment.audio_timelen;
        return commentTemp;
    }

    private CommentWrapper createMyComment(String commentString) {
        User userEntity = IShowDubbingApplication.getInstance().getUser_2();
        CommentWrapper comment = new CommentWrapper();
        comment.avatar = userEntity.avatar;
        comment.nickname = userEntity.nickname;
        comment.uid = userEntity.uid;
        comment.audio = null;
        comment.audio_timelen = "0";
        comment.create_time = String.valueOf(System.currentTimeMillis());
        comment.show_time = String.valueOf(System.currentTimeMillis());
        comment.comment = commentString;
        return comment;
    }

    /**
     * Same as createMyComment, but carries the local recording path and its length, so the entry
     * can play the file before the upload finishes.
     */
    private CommentWrapper createMyAudioComment(String contont, String filePath, int record_len) {
        User userEntity = IShowDubbingApplication.getInstance().getUser_2();
        CommentWrapper comment = new CommentWrapper();
        comment.avatar = userEntity.avatar;
        comment.nickname = userEntity.nickname;
        comment.uid = userEntity.uid;
        comment.create_time = String.valueOf(System.currentTimeMillis());
        comment.show_time = String.valueOf(System.currentTimeMillis());
        comment.comment = contont;
        comment.audio = filePath;
        comment.audio_timelen = "" + record_len;
        return comment;
    }

    /**
     * A null result means the task failed. A failed commit removes index 0, where onSendBtnClick
     * inserted the entry. A failed reply removes the last reply of the matching thread, where it
     * was appended. On success, the panel text is cleared and a commit raises the count. The voice
     * tasks are named "CommitComment" and "ReplyComment", which match none of these strings, so a
     * forwarded voice result neither removes a second entry nor counts twice.
     */
    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if (result == null) {
            if ("CommitCommentTask".equals(taskName)) {
                commentLayerListAdapter.remove(0);
                commentLayerListAdapter.notifyDataSetChanged();
            } else if ("ReplyCommentTask".equals(taskName)) {
                for (CommentWrapper commentWrapper : commentLayerListAdapter.getDatas()) {
                    if (commentWrapper.id == commentReplay.id) {
                        CLog.i(TAG,
                                "onSendBtnClick commentWrapper.audio:" + commentWrapper.audio);
                        commentWrapper.reply.remove(commentWrapper.reply.size() - 1);
                        commentLayerListAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        for (Comment comment2 : commentWrapper.reply) {
                            if (comment2.id == commentReplay.id) {
                                CLog.i(TAG, "onSendBtnClick comment2.audio:"
                                        + comment2.audio);
                                commentWrapper.reply.remove(commentWrapper.reply.size() - 1);
                                commentLayerListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else if ("sharTask".equals(taskName)) {
                com.prilavex.peiyin.model.Result res = (com.prilavex.peiyin.model.Result) result;

            }
        } else {
            if ("ReplyCommentTask".equals(taskName) || "CommitCommentTask".equals(taskName)) {
                ResultWithId resultWithId = (ResultWithId) result;
                if (resultWithId != null) {
                    commentPanelHelper.clearContent();
                }
            }
            if ("CommitCommentTask".equals(taskName)) {
                commentNum++;
                setCommentTitle();
            }
        }
    }

    /**
     * Dispatches taps from the panel wrapper, the comment, dub, share and reward buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_panel_Wrapper: {
                hideCommentLayout();
            }
            break;

            // An id of 0 means the work has no server id yet, so the user is asked to retry the
            // upload instead of opening the panel. Clearing commentReplay switches the panel to
            // top-level mode.
            case R.id.commentBtn: {
                if (dubbingArt != null) {
                    if (loginCtrl.isGuestUser()) {
                        IShowDubbingApplication.getInstance().showBindMobileDialog(
                                getString(R.string.text_dlg_bind_mobile_comment),
                                getString(R.string.btn_text_bind_now),
                                getString(R.string.btn_text_dlg_cancel_bind));
                    } else if (dubbingArt.id != 0) {
                        commentReplay = null;
                        commentPanelHelper.setHint(getResources().getString(R.string.hint_say_something));
                        showCommentLayout();
                    } else {
                        ToastUtils.show(getActivity(), R.string.toast_retry_upload);
                    }
                }
                YouMengEvent.youMengEvent("works_interface", "click", "comment");
            }
            break;
            // A work that belongs to an album (album_id not 0) offers the album through
            // enterAlbumDialog; otherwise the course opens directly.
            case R.id.dubBtn: {
                if (dubbingArt != null) {
                    if (dubbingArt.album_id != 0) {
                        enterAlbumDialog.show();
                    } else {
                        startActivity(CourseActivity
                                .createIntent(getActivity(), dubbingArt.course_id));
                    }
                }
                YouMengEvent.youMengEvent("works_interface", "click", "wannadubbing");
            }
            break;
            case R.id.tvshareBtn: {
                if (dubbingArt != null) {
                    IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbing_detail_share");
                    if (dubbingArt.id != 0) {
                        // The share image is the player's current cover bitmap; the avatar URL is
                        // the work's pic.
                        bitmap = playerFragment.getCover();
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.avatarUrl = dubbingArt.pic;
                        shareEntity.avatarBitmap = bitmap;
                        shareEntity.title = getResources().getString(R.string.title_for_film);
                        // Text is built as text_my_share + nickname + text_peiyinde + "《" + course
                        // title + text_prodouct_left.
                        shareEntity.text = getResources().getString(R.string.text_my_share) + dubbingArt.getNickname() + getResources().getString(R.string.text_peiyinde) + "《" + dubbingArt.course_title + getResources().getString(R.string.text_prodouct_left);
                        shareEntity.webUrl = dubbingArt.share_url;

                        // Created on the first share with that entity and reused on later taps.
                        if (shareUtils == null) {
                            shareUtils = new ShareUtils(mActivity, shareEntity, dubbingArt);
                            shareUtils.setYouMengId("user_interface_share");
                            shareUtils.setYouMengParam("D");
                        }
                        shareUtils.share();
                    } else {
                        ToastUtils.show(getActivity(), getResources().getString(R.string.toast_retry_upload));
                    }
                }

            }
            break;
            // Unlike the comment button, this checks that a mobile number is bound rather than
            // that the user is a guest. A fresh LoginCtrl is used for the check.
            case R.id.reward_button: {
                if (NetworkUtils.isNetWorkConnected(mActivity, true)) {
                    LoginCtrl loginCtrl = new LoginCtrl();
                    if (!loginCtrl.isBindMobile()) {
                        IShowDubbingApplication.getInstance().showBindMobileDialog(
                                getString(R.string.text_dlg_bind_mobile_msg_reward),
                                getString(R.string.btn_text_bind_now),
                                getString(R.string.btn_text_dlg_cancel_bind));
                    } else {
                        if (popWindowClickListener != null) {
                            popWindowClickListener.rewardClickListener();
                            CLog.e(TAG, "isReward==" + isReward);

                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Handles the album dialog: confirm opens AlbumActivity with album_id narrowed to int, and
     * cancel does nothing.
     */
    private OnButtonClick dialogBtnClick = new OnButtonClick() {
        @Override
        public void onPosBtnClick() {
            startActivity(AlbumActivity.createIntent(getActivity(), (int) dubbingArt.album_id));
        }

        @Override
        public void onNegBtnClick() {

        }
    };

    /**
     * Delete confirmed. The comment is removed locally first, either as a top-level entry or from
     * the first reply list that holds it. DelCommentTask is then sent with the same id whether or
     * not a local match was found.
     */
    @Override
    public void onPosBtnClick() {
        for (int j = 0; j < commentLayerListAdapter.getDatas().size(); j++) {
            CommentWrapper commentWrapper = commentLayerListAdapter.getDatas().get(j);
            if (commentWrapper.id == delCommentId) {
                commentLayerListAdapter.getDatas().remove(commentWrapper);
                commentLayerListAdapter.notifyDataSetChanged();
                break;
            } else {
                if (commentWrapper.reply != null) {
                    for (int i = 0; i < commentWrapper.reply.size(); i++) {
                        Comment comment2 = commentWrapper.reply.get(i);
                        if (comment2.id == delCommentId) {
                            commentWrapper.reply.remove(comment2);
                            commentLayerListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
        new DelCommentTask(getActivity(), "DelCommentTask", delCommentId, dubbingArt.id, this)
                .execute();
    }

    @Override
    public void onNegBtnClick() {

    }

    /**
     * The voice path raises commentNum immediately; rollbackAudioComment lowers it again if the
     * upload or the comment task fails. Replies are attached with the same thread matching as text
     * replies, and the upload then targets the reply id.
     */
    private AudioRecorderView.ISendAudioBtnClickListener onSendAudioBtnClickListener = new AudioRecorderView.ISendAudioBtnClickListener() {

        @Override
        public void onSendAudioBtnClick(String filePath, int record_len) {
            CLog.i(TAG, "onSendAudioBtnClick filePath:" + filePath);
            CLog.i(TAG, "onSendAudioBtnClick recordLen:" + record_len);

            String content = getResources().getString(R.string.text_voice_recomment);
            commentNum++;
            setCommentTitle();

            if (commentReplay != null) {
                Comment comment = new Comment();
                comment.uid = NetInterface.getInstance().getUid();
                comment.comment = content;
                comment.audio = filePath;
                comment.audio_timelen = "" + record_len;
                comment.nickname = user.nickname;
                comment.to_nickname = commentReplay.nickname;
                for (CommentWrapper commentWrapper : commentLayerListAdapter.getDatas()) {
                    if (commentWrapper.id == commentReplay.id) {
                        commentWrapper.reply.add(comment);
                        break;
                    } else {
                        for (Comment comment2 : commentWrapper.reply) {
                            if (comment2.id == commentReplay.id) {
                                commentWrapper.reply.add(comment);
                                break;
                            }
                        }
                    }
                }
                commentLayerListAdapter.notifyDataSetChanged();

                sendFile(content, comment, filePath, record_len, commentReplay.id);
            } else {
                CommentWrapper commentWrapper = createMyAudioComment(content, filePath, record_len);

                commentLayerListAdapter.getDatas().add(0, commentWrapper);
                commentLayerListAdapter.notifyDataSetChanged();
                // Jumps straight to the new top entry without animation.
                mListView.setSelection(0);

                sendFile(content, commentWrapper, filePath, record_len, dubbingArt.id + "", dubbingArt.uid + "");
            }
        }
    };

    /**
     * Any code other than the two tested leaves the player as it is.
     */
    private AudioRecorderView.IAudioRecorderListener audioRecorderListener = new AudioRecorderView.IAudioRecorderListener() {

        @Override
        public void onAudioRecorderCallBack(int msgCode) {
            // Pause the video for 11113 and resume it for 11114
            if (msgCode == 11113) {
                playerFragment.pausePlayer();
            } else if (msgCode == 11114) {
                playerFragment.startPlayer();
            }
        }
    };

    /**
     * Converts the page to an offset of page × limit; for example, page 2 with limit 20 asks for
     * comments starting at 40. lastId is not passed on.
     */
    @Override
    public List<CommentWrapper> loadData(int page, long lastId, int limit) throws Exception {
        CLog.d("LoadTask", "loadData 1 " + page + " " + lastId + " " + limit);

        return NetInterface.getInstance().getCommentsLayer(dubbingArt.id, page * limit,
                limit);
    }

    @Override
    public void onHasNoData(boolean hasNoData) {

    }

    @Override
    public int getSourceId(CommentWrapper comment) {
        return 0;
    }

    /**
     * Shows the "rewards" extra from the "rewardSuccess" broadcast in the same "(n次)" format as
     * onActivityDataPrepared.
     */
    @Override
    public void onReceive(Context mContext, Intent intent) {
        String rewards = intent.getStringExtra("rewards");
        rewardNum.setText("(" + rewards + "次)");
    }

    /**
     * Sizes the container first, then adds a new PlayerFragment to it through the child fragment
     * manager. commit() is asynchronous, so the player's own view appears after the transaction
     * runs.
     */
    private void initPlayerFragment(View view) {
        initPlayerFragmentLayout();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        setPlayerFragmentArguments();

        transaction.add(R.id.playerContainer, playerFragment, "playerFragment");
        transaction.commit();
    }

    /**
     * Height follows screen width as width × 260 / 464 in integer maths. For example, width 1080
     * gives 280800 / 464 = 605. The control bar is shown.
     */
    public void initPlayerFragmentLayout() {
        mPlayerContainer = (ViewGroup) rootView.findViewById(R.id.include1).findViewById(R.id.playerContainer);
        rootView.findViewById(R.id.control_bar_ryt).setVisibility(View.VISIBLE);
        playercontainerParams = (RelativeLayout.LayoutParams) mPlayerContainer.getLayoutParams();
        playercontainerParams.height = IShowDubbingApplication.getInstance().getScreenWidth() * 260 / 464;
        mPlayerContainer.setLayoutParams(playercontainerParams);
    }

    /**
     * Full-screen counterpart: the container takes both dimensions of its parent and the control
     * bar is hidden.
     */
    public void initPlayerFragmentFullScreen() {
        mPlayerContainer = (ViewGroup) rootView.findViewById(R.id.include1).findViewById(R.id.playerContainer);
        rootView.findViewById(R.id.control_bar_ryt).setVisibility(View.GONE);
        playercontainerParams = (RelativeLayout.LayoutParams) mPlayerContainer.getLayoutParams();
        playercontainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playercontainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayerContainer.setLayoutParams(playercontainerParams);
    }


    /**
     * Arguments are set only when dubbingArt is already known. Otherwise onDataPrepared later
     * hands the same bundle to the player through onActivityDataPrepared.
     */
    private void setPlayerFragmentArguments() {
        playerFragment = new PlayerFragment();
        if (dubbingArt != null) {
            Bundle bundle = getBundleFromDubbingArt();
            playerFragment.setArguments(bundle);
            playerFragment.setChangeListener(changeListener);
            playerFragment.setTitle(dubbingArt.course_title);
        }
    }

    /**
     * Both branches store the info under "play_media_info". When id is not 0, video and
     * subtitle_en fill the second and fourth constructor slots; otherwise they fill the third and
     * fifth. The remaining slots are null, and pic is last.
     */
    private Bundle getBundleFromDubbingArt() {
        Bundle bundle = new Bundle();

        if (dubbingArt.id != 0) {
            bundle.putSerializable("play_media_info", new PlayMediaInfo(false,
                    dubbingArt.video, null, dubbingArt.subtitle_en, null, dubbingArt.pic));
        } else {
            bundle.putSerializable("play_media_info", new PlayMediaInfo(false,
                    null, dubbingArt.video, null, dubbingArt.subtitle_en, dubbingArt.pic));
        }
        return bundle;
    }

    /**
     * Reply version of the upload. It needs a non-empty path and the user's upload_token. The
     * object key is the file's name, and the upload carries one extra "x:a" parameter. On success,
     * the key and hash become a JSON string for ReplyCommentTask; on failure, the optimistic reply
     * is rolled back and two toasts are shown.
     */
    private boolean sendFile(final String content, final Comment comment, String filePath, final int record_len, final long comment_id) {
        if (filePath == null || filePath.isEmpty()) {
            CLog.d(TAG, "sendFile filePath == null");
            return false;
        }

        final User user = IShowDubbingApplication.getInstance().getUser_2();
        if (user == null || user.upload_token == null) {
            ToastUtils.show(getActivity(), R.string.toast_try_loginagain);
            return false;
        }

        Authorizer auth = new Authorizer();
        auth.setUploadToken(user.upload_token);

        String key = FilePathUtils.getFileName(filePath);
        CLog.v("sendFile key:", key);
        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        extra.params.put("x:a", getResources().getString(R.string.text_message));
        // A Uri built from the path alone, with no scheme.
        Uri uri = new Uri.Builder().path(filePath).build();

        IO.putFile(getActivity(), auth, key, uri, extra, new CallBack() {
            @Override
            public void onProcess(long current, long total) {
            }

            @Override
            public void onSuccess(UploadCallRet ret) {
                String key = ret.getKey();
                String hash = ret.getHash();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", key);
                    jsonObject.put("hash", hash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSuccessUpload(content, comment, jsonObject.toString(), record_len, comment_id);
            }

            @Override
            public void onFailure(CallRet ret) {
                rollbackAudioComment(comment);
                ToastUtils.show(getActivity(), R.string.toast_no_net);
                ToastUtils.show(getActivity(), ret.getResponse());
            }
        });
        return false;
    }

    /**
     * Top-level version of sendFile: same checks and upload, but success leads to
     * CommitCommentTask with the work id and owner uid.
     */
    private boolean sendFile(final String content, final CommentWrapper commentWrapper, String filePath, final int record_len, final String course_id, final String dub_uid) {
        if (filePath == null || filePath.isEmpty()) {
            CLog.d(TAG, "sendFile filePath == null");
            return false;
        }

        final User user = IShowDubbingApplication.getInstance().getUser_2();
        if (user == null || user.upload_token == null) {
            ToastUtils.show(getActivity(), R.string.toast_try_loginagain);
            return false;
        }

        Authorizer auth = new Authorizer();
        auth.setUploadToken(user.upload_token);

        String key = FilePathUtils.getFileName(filePath);
        CLog.v("sendFile key:", key);

        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        extra.params.put("x:a", getResources().getString(R.string.text_message));
        Uri uri = new Uri.Builder().path(filePath).build();

        IO.putFile(getActivity(), auth, key, uri, extra, new CallBack() {
            @Override
            public void onProcess(long current, long total) {
            }

            @Override
            public void onSuccess(UploadCallRet ret) {
                String key = ret.getKey();
                String hash = ret.getHash();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", key);
                    jsonObject.put("hash", hash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSuccessUpload(content, commentWrapper, jsonObject.toString(), record_len, course_id, dub_uid);
            }

            @Override
            public void onFailure(CallRet ret) {
                rollbackAudioComment(commentWrapper);
                ToastUtils.show(getActivity(), R.string.toast_no_net);
                ToastUtils.show(getActivity(), ret.getResponse());
            }
        });
        return false;
    }

    /**
     * The audio argument is the {"key","hash"} JSON from the upload, not the local file path.
     */
    private void onSuccessUpload(String content, CommentWrapper comment, String audio, int record_len, String course_id, String dub_uid) {
        new CommitCommentTask(getActivity(), "CommitComment", comment, content, audio, record_len, course_id, dub_uid, rollingBackOnFailure(comment)).execute();
    }

    /**
     * Reply counterpart, addressed to comment_id and carrying the work owner's uid and work id as
     * strings.
     */
    private void onSuccessUpload(String content, Comment comment, String audio, int record_len, long comment_id) {
        new ReplyCommentTask(getActivity(), "ReplyComment", comment, content, audio, record_len, comment_id,
                dubbingArt.uid + "", dubbingArt.id + "", rollingBackOnFailure(comment)).execute();
    }

    /** Passes the task's result on, first taking the voice comment back out of the list if it failed. */
    private OnLoadFinishListener rollingBackOnFailure(final Object comment) {
        return new OnLoadFinishListener() {
            @Override
            public void OnLoadFinished(String taskName, Object result) {
                if (result == null) {
                    rollbackAudioComment(comment);
                }
                // Always forwarded, even after a rollback, so that a success still clears the
                // panel text through OnLoadFinished.
                HotRankInfoFragment.this.OnLoadFinished(taskName, result);
            }
        };
    }

    /**
     * The comment is first removed as a top-level entry; if that finds nothing, it is removed from
     * the first reply list that holds it. The count drops by one either way, balancing the
     * increment made when the voice comment was sent.
     */
    private void rollbackAudioComment(Object comment) {
        if (!commentLayerListAdapter.getDatas().remove(comment)) {
            for (CommentWrapper commentWrapper : commentLayerListAdapter.getDatas()) {
                if (commentWrapper.reply != null && commentWrapper.reply.remove(comment)) {
                    break;
                }
            }
        }
        commentNum--;
        setCommentTitle();
        commentLayerListAdapter.notifyDataSetChanged();
    }

    /**
     * Only a successful start swaps the button background to the ripple animation and pauses the
     * video. The background is cast to AnimationDrawable, so the button must be an ImageButton.
     */
    private void startPlay(Comment comment, View audioButton) {
        boolean ret = startPlayAudio(comment.audio, audioButton);
        if (ret) {
            if (audioButton != null) {
                audioButton.setBackgroundResource(R.anim.audio_ripple);
                ImageButton audioRoppleBtn = (ImageButton) audioButton;
                AnimationDrawable animation = (AnimationDrawable) audioRoppleBtn
                        .getBackground();
                animation.start();
            }
            // 暂停课程播放
            playerFragment.pausePlayer();
        }
    }

    /**
     * Resets the icon, resumes the video and stops the voice, reversing startPlay.
     */
    private void stopPlay(View view) {
        if (view != null) {
            view.setBackgroundResource(R.drawable.img_voice_left_3);
        }
        playerFragment.startPlayer();

        stopPlayAudio();
    }

    private void stopPlayAudio() {
        AudioFileManager.getInstance().stopPlayAudioFile();
    }

    /**
     * Runs when a voice ends by itself. Clearing the button's description and preView makes the
     * next tap start playback again instead of trying to stop it.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            CLog.d(TAG, "onCompletionListener onCompletion");

            AudioFileManager audioFileManager = AudioFileManager.getInstance();
            if (audioFileManager != null) {
                audioFileManager.stopPlayAudioFile();

                if (audioFileManager.getView() != null) {
                    audioFileManager.getView().setBackgroundResource(R.drawable.img_voice_left_3);
                    audioFileManager.getView().setContentDescription("");
                }
                preView = null;
                playerFragment.startPlayer();
            }
        }
    };

    /**
     * Returns false when no path resolves or AudioFileManager cannot start the file, and true only
     * after a successful start.
     */
    private boolean startPlayAudio(String audio_url, View view) {
        boolean ret = false;
        String audioFilePath = getAudioFilePath(audio_url);
        if (audioFilePath == null || audioFilePath.isEmpty()) {
            CLog.d(TAG, "startPlayAudio audioFilePath == null");
            return ret;
        }
        ret = AudioFileManager.getInstance().startPlayAudioFile(audioFilePath,
                onCompletionListener, view);
        if (!ret) {
            CLog.d(TAG, "startPlayAudio startPlayAudioFile fail");
            return ret;
        }

        ret = true;
        return ret;
    }

    /**
     * Prefers a file of the same name in the local comment directory. For example, a source ending
     * in "a1.amr" is looked up as commentDir/a1.amr. If that file is absent, the original value is
     * returned unchanged.
     */
    private String getAudioFilePath(String audioFilePath) {
        String fileName = FilePathUtils.getFileName(audioFilePath);
        String filePath = OtherUtils.getCommentDirPath() + File.separator + fileName;
        if (FilePathUtils.isFileExist(filePath)) {
            CLog.d(TAG, "getAudioFilePath filePath:" + filePath);
        } else {
            CLog.d(TAG, "getAudioFilePath audioFilePath:" + audioFilePath);
            filePath = audioFilePath;
        }

        return filePath;
    }

    @Override
    public void onDestroy() {
        // Clears the adapter's data, releases the panel, drops both static share callbacks set in
        // init and unregisters the reward receiver before the base class runs.
        commentLayerListAdapter.getDatas().clear();
        commentPanelHelper.onDestroy();
        WXEntryActivity.sharSuccess = null;
        ShareUtils.sharSuccess = null;
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(mActivity, broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Reports the share to the server only when dubbingArt.is_share is 1; the result comes back to
     * OnLoadFinished under the name "sharTask".
     */
    @Override
    public void setSharSucess() {

        if (dubbingArt.is_share == 1) {
            new sharTask(mActivity, this).execute();
        }


    }

    /**
     * ProgressTask named "sharTask" whose getData posts the share for this work's id.
     */
    private class sharTask extends ProgressTask<com.prilavex.peiyin.model.Result> {

        protected sharTask(Context context, OnLoadFinishListener listener) {
            super(context, "sharTask", listener);
        }

        @Override
        protected com.prilavex.peiyin.model.Result getData() throws Exception {
            return NetInterface.getInstance().shareUpload(context, dubbingArt.id);
        }
    }

}

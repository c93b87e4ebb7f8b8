/*
 * Shows a one-to-one chat with the peer named in the starting intent. It loads the newest stored
 * messages from the local database in a background task, loads older pages when the list is pulled
 * down, and appends new outgoing and incoming messages at the bottom. Sending goes through the
 * ChatControl singleton, and the MsgListener registered there reports receive, download and send
 * events; each event either appends a row or updates the visible row found by its message-id tag.
 * An unfinished draft lives in mEditMsgDb: it is restored on load, reused when sending, and saved
 * or cleared in onStop. parseIntent must run before initUI and initData, because both read the
 * peer fields it sets.
 */
package com.prilavex.peiyin.justalk.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.refreshListview.XListView;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDbFactory;
import com.prilavex.peiyin.justalk.chat.intf.IChatMsgListener;
import com.prilavex.peiyin.justalk.utils.FilePathHelper;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.CustomDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Handles clicks on the two bottom buttons itself, and passes itself to the action bar helper as
 * the callback for the action bar's buttons.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ActionBarViewHelper.OnActionBarButtonClick {

    private static final String TAG = "ChatActivity";

    private int mSelfUid;                               //自己的uid
    private String mPeerJustalkId;                      //对方的近派ID
    private int mPeerUid;                               //对方的uid
    private int mPeerUcid;                              //对方的近派的ucid
    private String mToNickName;                         //对方的昵称
    private String mToAvatar;                           //对方的头像
    private boolean mPeerIsTeacher;                     //对方是否为老师

    //titlebar
    private TextView tvTitle;

    //bottom
    private ImageView mImgSendIv;                        //发送图片按钮
    private Button mMsgSendBtn;                         //发送消息按钮

    private XListView mListview;
    private EditText mMsgEt;

    private ChatListAdapter mAdapter;
    /**
     * Null when no draft record exists. A send consumes the record and resets this to null, so the
     * next draft left in onStop creates a new record.
     */
    private MessageDb    mEditMsgDb;                    //永久保存的未编辑完的暂存在DB的消息

    /**
     * Both request codes are matched in onActivityResult to tell a camera capture from an album
     * pick.
     */
    public final int REQUEST_CODE_TAKE_PHOTO = 1;
    public final int REQUEST_CODE_SELECT_FROM_ALBUM = 2;
    /**
     * The album branch of onActivityResult also overwrites it, so it always holds the most
     * recently chosen photo.
     */
    private Uri mPhotoUri;//用于保存拍照得到的图片路径

    /**
     * Created lazily by callTeacher and set back to null by onNewIntent, so a different peer never
     * reuses an instance built for the previous one.
     */
    private BeginCallingControl mBeginCallingControl;

    /**
     * Used as the page size for the first load in initData and for every older page loaded in
     * onRefresh.
     */
    private final int mMsgCountPerPage = 20;//每页显示的消息条数

    /**
     * While a call is in progress, the back arrow does not close the screen; it only sends the
     * broadcast. onRightButtonClick and onBackPressed make the same check.
     */
    @Override
    public void onLeftButtonClick() {
        if (IShowDubbingApplication.getInstance().isTalking()) {
            BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW");
        } else {
            finish();
        }

    }

    /**
     * A new call is started only when no call is already active; otherwise the same broadcast as
     * the back arrow is sent.
     */
    @Override
    public void onRightButtonClick() {
        if (IShowDubbingApplication.getInstance().isTalking()) {
            BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW");
        } else {
            YouMengEvent.youMengEvent("Teacher_foreignerteacher_message");
            callTeacher();
        }
    }

	/**
	 * Order matters: initActionBar sets tvTitle before initUI writes the nickname into it,
	 * parseIntent fills the peer fields that initUI and initData read, and initView creates
	 * mListview before initUI attaches the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initActionBar();
        parseIntent(getIntent());
        initView();
		initUI();
		initData();
	}

    /**
     * The screen is rebuilt only when the intent names a different peer id. TextUtils.equals
     * treats two nulls as equal, so reopening the same peer keeps the list and the typed text. The
     * views from initView are reused; only the adapter, the listener registration and the data are
     * replaced.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String peerJustalkId = intent.getStringExtra("chat_pear_justalkid");
        if (!TextUtils.equals(mPeerJustalkId, peerJustalkId)) {
            parseIntent(intent);
            mMsgEt.setText("");
            mBeginCallingControl = null;
            initUI();
            initData();
        }
        super.onNewIntent(intent);
    }

    /**
     * The extra keys here must match the ones parseIntent reads.
     */
    public static Intent createIntent(Context context, String pearJustalkId, boolean pearIsTeacher, String pearNickName, String pearAvatar) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chat_pear_justalkid", pearJustalkId);
        intent.putExtra("chat_pear_is_teacher", pearIsTeacher);
        intent.putExtra("chat_pear_nickname", pearNickName);
        intent.putExtra("chat_pear_avatar", pearAvatar);
        return intent;
    }

    /**
     * The title starts empty and receives the peer's nickname in initUI. This activity is passed
     * as the button callback, which routes the buttons to onLeftButtonClick and
     * onRightButtonClick.
     */
    private void initActionBar() {
        ActionBarViewHelper mActionBar = new ActionBarViewHelper(this, getSupportActionBar(), this, "",
                R.drawable.ic_back, R.drawable.msg_title_video, null, null);
        mActionBar.show();
        tvTitle = mActionBar.getTvTitle();
    }

    /**
     * The peer's uid and ucid are both derived from the peer id string. mPeerUid is the key for
     * every database query and for filtering listener events, so it must be set before initData
     * runs.
     */
    private void parseIntent(Intent intent) {
        mSelfUid = IShowDubbingApplication.getInstance().getUid();

        mPeerIsTeacher = intent.getBooleanExtra("chat_pear_is_teacher", false);
        mPeerJustalkId = intent.getStringExtra("chat_pear_justalkid");
        mPeerUid = JustTalkIdCreater.getUidByJustalkId(mPeerJustalkId);
        mPeerUcid = JustTalkIdCreater.getUcidByJustalkId(mPeerJustalkId);
        mToNickName = intent.getStringExtra("chat_pear_nickname");
        mToAvatar = intent.getStringExtra("chat_pear_avatar");
    }

	/**
	 * Runs once per activity instance. onNewIntent does not call it again, so these listeners stay
	 * attached across peer switches.
	 */
	private void initView() {

        mImgSendIv = (ImageView) findViewById(R.id.img_send_iv);
        mMsgSendBtn = (Button) findViewById(R.id.msg_send_btn);

        mImgSendIv.setOnClickListener(this);
        mMsgSendBtn.setOnClickListener(this);

        //XListview
        mListview = (XListView) findViewById(R.id.msg_list_view);
        mListview.setXListViewListener(new XListviewListener(), 0);
        // Only pull-down refresh (older history) is used. initData turns it on or off depending on
        // whether any message exists.
        mListview.setPullLoadEnable(false);
        mListview.setRefreshTime();
        // Returning false lets the list still scroll and handle the touch; the listener only hides
        // the keyboard on the first touch.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //ACTION_DOWN事件用于处理软件盘
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppUtils.hideInput(mMsgEt);
                }
                return false;
            }
        });

        //edittext
        mMsgEt = (EditText) findViewById(R.id.msg_text_et);
        // Keeps the send button enabled only while the box holds text, so an empty message cannot
        // be sent from the button.
        mMsgEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mMsgSendBtn.setEnabled(false);
                } else {
                    mMsgSendBtn.setEnabled(true);
                }
            }
        });
    }
	
	/**
	 * A new adapter is created each time, so switching peers drops the previous peer's rows
	 * instead of mixing them.
	 */
	private void initUI() {
        tvTitle.setText(mToNickName);
        mAdapter = new ChatListAdapter(this);
        mListview.setAdapter(mAdapter);
    }

    /**
     * Kept in a field so the same instance can be unregistered in initData and onDestroy.
     */
    private MsgListener mMsgListener;
    private void initData() {
        // Unregistering the old listener first stops a previous peer's listener from still adding
        // rows after onNewIntent switches peers.
        if (mMsgListener != null) {
            ChatControl.getInstance().unRegisterChatMsgCallback(mMsgListener);
        }
        mMsgListener = new MsgListener();
        ChatControl.getInstance().registerChatMsgCallback(mMsgListener, mPeerUid, mToAvatar);

        new AsyncTask<Void, Void, ArrayList<MessageModel>>() {
            @Override
            protected ArrayList<MessageModel> doInBackground(Void... params) {
                // Loads up to mMsgCountPerPage (20) of the newest messages, and the saved draft
                // for this pair of uids, both on the worker thread.
                List<MessageDb> messageList =  DataBaseHelperManager.getInstance().getUserMsgDbHelper().getRecentUserMessageList(mSelfUid, mPeerUid, mMsgCountPerPage);
                mEditMsgDb = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getEditMsg(mSelfUid, mPeerUid);
                ArrayList<MessageModel> dataList = null;
                // An empty query result is returned as null so that onPostExecute only has to test
                // one case.
                if (messageList != null && messageList.size() != 0) {
                    dataList = new ArrayList<MessageModel>();
                    for (MessageDb msgDb : messageList) {
                        MessageModel mm = messageDbToModel(msgDb);
                        dataList.add(mm);
                    }
                }
                return dataList;
            }

            @Override
            protected void onPostExecute(ArrayList<MessageModel> result) {
                // Pull refresh is enabled only when at least one message exists, because paging
                // asks for messages older than the adapter's first message time. Selecting the
                // last index scrolls to the newest message.
                if (result != null && result.size() > 0) {
                    mListview.setPullRefreshEnable(true);
                    mAdapter.setData(result);
                    mAdapter.notifyDataSetChanged();
                    mListview.setSelection(mAdapter.getCount()-1);
                } else {
                    mListview.setPullRefreshEnable(false);
                }
                //编辑文本
                if (mEditMsgDb != null) {
                    mMsgEt.setText(mEditMsgDb.getContent());
                }
                String msgContent = mMsgEt.getText().toString();
                if (TextUtils.isEmpty(msgContent)) {
                    mMsgSendBtn.setEnabled(false);
                } else {
                    mMsgSendBtn.setEnabled(true);
                }
            }
        }.execute();
        
    }

    /**
     * ALWAYS_SCROLL makes the list follow the newly appended row to the bottom. onRefresh switches
     * to NORMAL so that loading older rows at the top does not jump to the end.
     */
    private void updateList(MessageDb messageDb) {
        MessageModel mm = messageDbToModel(messageDb);

        mListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter.addDataLast(mm);
        mAdapter.notifyDataSetChanged();
        mListview.setSelection(mAdapter.getCount() -1);
    }

    /**
     * Each time the screen comes forward, every message with this peer is marked read on a plain
     * thread, so the database write stays off the UI thread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //将消息置为已读
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataBaseHelperManager.getInstance().getUserMsgDbHelper().setUserMsgReaded(mSelfUid, mPeerUid);
            }
        }).start();
    }

    @Override
	public void onClick(View v) {
        if (v == mImgSendIv) {
            YouMengEvent.youMengEvent("Teacher_foreignerteacher_message","click","picture");
            showSendPicDialogOrNot();
        } else if (v == mMsgSendBtn) {
            YouMengEvent.youMengEvent("Teacher_foreignerteacher_message","click","send");
            // The text is read before the box is cleared. Clearing it fires the TextWatcher, which
            // disables the send button again.
            String msgText = mMsgEt.getText().toString();
            mMsgEt.setText("");
            MessageDb md;
            // When a draft record exists, it becomes the sent message: its content and creation
            // time are updated, and mEditMsgDb is cleared so onStop will not save it as a draft
            // again. For example, if the draft "hi" is edited to "hi there" and sent, the same
            // record goes out holding "hi there".
            if (mEditMsgDb == null) {
                md = MessageDbFactory.createToTextMessageDb(mPeerUid, mPeerJustalkId,
                        mToNickName, msgText, mToAvatar);
            } else {
                md = mEditMsgDb;
                mEditMsgDb = null;
                md.setContent(msgText);
                md.setCreateTime(System.currentTimeMillis());
            }
            ChatControl.getInstance().sendTextMsg(md);
            updateList(md);
        }
	}

    /**
     * The foreigner flag is computed from the peer id only when the peer is a teacher; for any
     * other peer it is passed as false. Repeated clicks reuse the same control object.
     */
    public void callTeacher() {
        if (mBeginCallingControl == null) {
            mBeginCallingControl = new BeginCallingControl(this, mPeerUid, mPeerUcid, mToNickName, mToAvatar, mPeerIsTeacher ? JustTalkIdCreater.isForeignerByJustalkId(mPeerJustalkId) : false);
        }
        mBeginCallingControl.handleChatBtnOnClik();

    }

    /**
     * The model's message type comes from the record's style and direction. Style 1 becomes 2 when
     * sent and 1 when received. Style 2 becomes 4 or 3 and also copies the remote and local
     * picture and thumbnail locations. Style 3 becomes 5 whatever the direction. Any other style
     * gets no setMsgType call. For example, a received style-2 record gives type 3.
     */
    private MessageModel messageDbToModel(MessageDb md) {
        MessageModel mm = new MessageModel();
        mm.setMsgId(md.getId());
        if (md.getStyle() == 1) {
            if (md.isSendMsg()) {
                mm.setMsgType(2);
            } else {
                mm.setMsgType(1);
            }
        } else if (md.getStyle() == 2) {
            mm.setPicUrl(md.getFileUrl());
            mm.setThumbPicUrl(md.getThumbPicUrl());
            mm.setPicPath(md.getLocalFilePath());
            mm.setThumbPicPath(md.getLocalThumbPicPath());
            if (md.isSendMsg()) {
                mm.setMsgType(4);
            } else {
                mm.setMsgType(3);
            }
        } else if (md.getStyle() == 3) {
            mm.setMsgType(5);
        }
        mm.setCreateTime(md.getCreateTime());
        mm.setAvatarUrl(md.getAvatarUrl());
        mm.setMsgText(md.getContent());
        mm.setMsgState(md.getState());
        mm.setReaded(md.isReaded());
        mm.setProgress(md.getProgress());

        return mm;
    }

    @Override
    protected void onStop() {
        // The draft text is read here on the UI thread, before the worker thread starts, so the
        // thread never touches the EditText.
        final String draftText = mMsgEt.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //保存暂存的消息
                if (mEditMsgDb == null) {
                    if (!TextUtils.isEmpty(draftText)) {
                        CLog.d(TAG, "onStop,new edit msg..");
                        MessageDb md = MessageDbFactory.createToTextMessageDb(mPeerUid, mPeerJustalkId,
                                mToNickName, draftText, mToAvatar);
                        md.setState(1);
                        ChatControl.getInstance().saveEditTextMsg(md);
                        mEditMsgDb = md;
                    }
                } else {
                    mEditMsgDb.setContent(draftText);
                    if (TextUtils.isEmpty(draftText)) {
                        ChatControl.getInstance().clearEditTextMsg(mEditMsgDb);
                    } else {
                        ChatControl.getInstance().reSaveEditTextMsg(mEditMsgDb);
                    }
                }
            }
        }).start();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CLog.d(TAG, "onDestroy..");
        // Unregistering here stops ChatControl from calling back into this activity after it is
        // destroyed.
        ChatControl.getInstance().unRegisterChatMsgCallback(mMsgListener);
        super.onDestroy();
    }

    /**
     * Receives ChatControl events for this screen. The handlers that take a message ignore those
     * whose peer uid differs from mPeerUid or that are null. Several callbacks only log.
     */
    class MsgListener implements IChatMsgListener {

        @Override
        public void onTextReceive(MessageDb txtMessageDb) {
            System.out.println("xzh...chat...onInfoReceive");
            if (txtMessageDb != null && txtMessageDb.getPeerUid() == mPeerUid) {
                updateList(txtMessageDb);
            }
        }

        @Override
        public void onFileReceive(MessageDb fileMessageDb) {
            System.out.println("xzh.chat...onFileReceive");
        }

        @Override
        public void onDownloading(boolean isThumb, MessageDb fileMessageDb, int progress) {
            System.out.println("xzh.chat...onDownloading");
        }

        /**
         * When a thumbnail finishes downloading, the whole message is appended as a new row. When
         * the full picture finishes, only the local path on the model of the visible row with the
         * same id tag is updated. If that row is not on screen, findViewWithTag returns null and
         * nothing on screen changes.
         */
        @Override
        public void onDownloadOk(boolean isThumb, MessageDb fileMessageDb) {
            System.out.println("xzh.chat...onDownloadOk");
            if (fileMessageDb == null || fileMessageDb.getPeerUid() != mPeerUid) {
                return;
            }
            if (isThumb) {
                updateList(fileMessageDb);
            } else {
                String msgId = fileMessageDb.getId();
                View itemView = mListview.findViewWithTag(msgId);
                if (itemView != null) {
                    MessageModel mm = (MessageModel)itemView.getTag(R.id.id_msg);
                    if (mm != null) {
                        mm.setPicPath(fileMessageDb.getLocalFilePath());
                    }
                }
            }

        }

        @Override
        public void onDownloadFail(boolean isThumb, MessageDb fileMessageDb) {
            System.out.println("xzh.chat...onDownloadFail");
        }

        /**
         * Progress is shown only for picture rows. For a visible image row, the model gets the
         * progress and state 2, the percentage text is updated and the state icon is hidden. Text
         * rows and rows off screen are left unchanged.
         */
        @Override
        public void onSending(MessageDb messageDb, int progress) {
            if (messageDb == null) {
                return;
            }
            String msgId = messageDb.getId();
            View itemView = mListview.findViewWithTag(msgId);
            Object o = null;
            MessageModel mm = null;
            if (itemView != null) {
                o = itemView.getTag(R.id.id_msg_view_holder);
                mm = (MessageModel)itemView.getTag(R.id.id_msg);
            }
            if (mm != null && o != null && (o instanceof ChatListAdapter.ViewHolderImage)) {
                mm.setProgress(progress);
                mm.setMsgState(2);
                ((ChatListAdapter.ViewHolderImage)o).progressTv.setText(progress + "%");
                ((ChatListAdapter.ViewHolderImage)o).stateIv.setVisibility(View.GONE);
            }
        }

        /**
         * For a visible text or picture row, the progress indicator and state icon are hidden and
         * the model's state becomes 3.
         */
        @Override
        public void onSendOk(MessageDb messageDb) {
            System.out.println("xzh.chat...onSendOk");
            if (messageDb == null) {
                return;
            }
            String msgId = messageDb.getId();
            View itemView = mListview.findViewWithTag(msgId);
            Object o = null;
            MessageModel mm = null;
            if (itemView != null) {
                o = itemView.getTag(R.id.id_msg_view_holder);
                mm = (MessageModel)itemView.getTag(R.id.id_msg);
            }
            if (mm != null && o != null) {
                if (o instanceof ChatListAdapter.ViewHolderText) {
                    ((ChatListAdapter.ViewHolderText)o).progressBar.setVisibility(View.GONE);
                    ((ChatListAdapter.ViewHolderText)o).stateIv.setVisibility(View.GONE);
                    mm.setMsgState(3);
                } else if (o instanceof ChatListAdapter.ViewHolderImage) {
                    ((ChatListAdapter.ViewHolderImage)o).progressView.setVisibility(View.GONE);
                    ((ChatListAdapter.ViewHolderImage)o).stateIv.setVisibility(View.GONE);
                    mm.setMsgState(3);
                }
            }
        }

        /**
         * For a visible text or picture row, the progress indicator is hidden, the state icon is
         * shown and the model's state becomes 4. Together with onSending and onSendOk, the states
         * used here are 2 while sending, 3 after success and 4 after failure.
         */
        @Override
        public void onSendFail(MessageDb messageDb) {
            System.out.println("xzh...chat...onSendFail");
            if (messageDb == null) {
                return;
            }
            String msgId = messageDb.getId();
            View itemView = mListview.findViewWithTag(msgId);
            Object o = null;
            MessageModel mm = null;
            if (itemView != null) {
                o = itemView.getTag(R.id.id_msg_view_holder);
                mm = (MessageModel)itemView.getTag(R.id.id_msg);
            }
            if (mm != null && o != null) {
                if (o instanceof ChatListAdapter.ViewHolderText) {
                    ((ChatListAdapter.ViewHolderText)o).progressBar.setVisibility(View.GONE);
                    ((ChatListAdapter.ViewHolderText)o).stateIv.setVisibility(View.VISIBLE);
                    mm.setMsgState(4);
                } else if (o instanceof ChatListAdapter.ViewHolderImage) {
                    ((ChatListAdapter.ViewHolderImage)o).progressView.setVisibility(View.GONE);
                    ((ChatListAdapter.ViewHolderImage)o).stateIv.setVisibility(View.VISIBLE);
                    mm.setMsgState(4);
                }
            }
        }

        /**
         * A call record for this peer is appended like an incoming text message.
         */
        @Override
        public void onVideoCall(MessageDb callMessageDb) {
            System.out.println("xzh.chat...onVideoCall");
            if (callMessageDb != null && callMessageDb.getPeerUid() == mPeerUid) {
                updateList(callMessageDb);
            }
        }

        /**
         * The chat screen closes when a call ends, unless the peer was a foreigner.
         */
        @Override
        public void onCallEnd(boolean peerIsForeigner) {
            CLog.d(TAG, "onCallEnd..");
            if (!peerIsForeigner) {
                finish();
            }
        }

        @Override
        public void onInfoReceive() {
            System.out.println("xzh.chat...onInfoReceive");
        }
    }

	/**
	 * Handles the list's pull-down gesture by loading one page of messages older than the oldest
	 * row currently shown.
	 */
	private class XListviewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh(int id) {
            new AsyncTask<Void, Void, ArrayList<MessageModel>>() {

                @Override
                protected void onPreExecute() {
                    // Switching away from ALWAYS_SCROLL stops rows added at the top from pulling
                    // the list to the bottom.
                    mListview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }

                @Override
                protected ArrayList<MessageModel> doInBackground(Void... params) {
                    // The page ends just before the adapter's first message time. This means the
                    // first load in initData must have filled the adapter before this query can
                    // page.
                    List<MessageDb> messageList =  DataBaseHelperManager.getInstance().getUserMsgDbHelper().getUserMessageList(mSelfUid, mPeerUid, null, mMsgCountPerPage, mAdapter.getFirstMsgTime());
                    ArrayList<MessageModel> dataList = null;
                    if (messageList != null && messageList.size() != 0) {
                        dataList = new ArrayList<MessageModel>();
                        for (MessageDb msgDb : messageList) {
                            MessageModel mm = messageDbToModel(msgDb);
                            dataList.add(mm);
                        }
                    }
                    return dataList;
                }

                @Override
                protected void onPostExecute(ArrayList<MessageModel> result) {
                    // The refresh header is stopped even when nothing older exists. Refresh stays
                    // enabled after that, and a later pull simply returns no rows again.
                    mListview.setRefreshTime();
                    mListview.stopRefresh();

                    if (result != null && result.size() > 0) {
                        // Adding to the front from last to first keeps the result's order. For
                        // example, with [a, b, c], c is added first, then b, then a, giving a, b,
                        // c ahead of the old rows.
                        for (int i = result.size() - 1; i >= 0; i--) {
                            mAdapter.addDateFirst(result.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                        // Index result.size() is the row that was first before loading. For
                        // example, after 20 rows are added, index 20 stays at the top, so the
                        // user's reading position is kept.
                        mListview.setSelection(result.size());
                    }
                }
            }.execute(null, null);

		}

		/**
		 * Left empty because pull-up loading is disabled in initView.
		 */
		@Override
		public void onLoadMore(int id) {}
	}

    /**
     * 选择发送图片
     */
    private void showSendPicDialogOrNot() {
    	// While a call is active, the camera option is greyed out and gets no click listener, so
    	// tapping it does nothing. Choosing from the album always works. Each option closes the
    	// dialog after starting its activity.
    	final CustomDialogHelper mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);

    	LayoutInflater inflater = LayoutInflater.from(this);
        View menuView = inflater.inflate(R.layout.layout_photo_pop_dialog, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		final TextView takePicBtn = (TextView) menuView.findViewById(R.id.take_pic_btn);
		final TextView choosePicBtn = (TextView) menuView.findViewById(R.id.choose_pic_btn);

		View.OnClickListener dialogOnClickListenter = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (takePicBtn == v) {
					takePhoto();
					mPopDialog.dismiss();
				} else if (choosePicBtn == v) {
					selectFromAlbum();
					mPopDialog.dismiss();
				}
			}
		};

        if (IShowDubbingApplication.getInstance().isTalking()){
			takePicBtn.setTextColor(getResources().getColor(R.color.divider_color));
		}else {
			takePicBtn.setOnClickListener(dialogOnClickListenter);

		}
		choosePicBtn.setOnClickListener(dialogOnClickListenter);

        mPopDialog.setContentView(menuView, params);

        // show
        mPopDialog.show();
    }
    
    /**
     * Every capture writes to the same temp.jpg file, replacing the previous one. The camera
     * writes to EXTRA_OUTPUT, so onActivityResult reads the photo through mPhotoUri and not
     * through the returned intent.
     */
    private void takePhoto() {
    	String photoPath = FilePathHelper.getPhotoPath();
    	File dir = new File(photoPath);
    	if (!dir.exists()) {
    		dir.mkdirs();
    	}
    	mPhotoUri = Uri.fromFile(new File(photoPath, "temp.jpg"));

    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
    	startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }
    
    //从相册中选择
    private void selectFromAlbum() {
    	// The picker's result is read by getLocalPhotoPaths, and only the first returned path is
    	// sent.
    	Intent intent = PickPhotoActivity.createIntent(this, 1);
    	startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_ALBUM);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
		  if (resultCode == Activity.RESULT_OK) {
	            switch (requestCode) {
	                case REQUEST_CODE_TAKE_PHOTO:
	                	System.out.println("xzh.chat...REQUEST_CODE_TAKE_PHOTO");
	                	sendPhotoMsg(mPhotoUri);
	                    break;
	                case REQUEST_CODE_SELECT_FROM_ALBUM:
	                	System.out.println("xzh.chat...REQUEST_CODE_SELECT_FROM_ALBUM");
	                	List<String> localPhotoPaths = this.getLocalPhotoPaths(data);
	                	if (localPhotoPaths != null) {
	                    	mPhotoUri = Uri.fromFile(new File(localPhotoPaths.get(0)));
	                        sendPhotoMsg(mPhotoUri);
	                	}
	                    break;
	                default:
	                    break;
	            }
	        }
	}

    /**
     * 发送带拍照或选择的图片
     */
    private void sendPhotoMsg(Uri photoUri) {
        // saveFile returns the local paths of the original and of a thumbnail. Without a thumbnail
        // path, the method returns without creating or sending a message. Otherwise a picture
        // record is sent and appended at once.
        if (null == photoUri) {
            CLog.e(TAG, "null == photoUri");
            return;
        }
        CLog.d(TAG, "onActivityResult,mTakePhotoTempUri:" + photoUri.getPath());
        FileMsgInfo fileMsgInfo = ChatControl.saveFile(2, photoUri.getPath());
        if (fileMsgInfo == null || fileMsgInfo.thumbLocalPath == null) {
            return;
        }
        MessageDb md =  MessageDbFactory.createToPicMessageDb(mPeerUid, mPeerJustalkId, mToNickName,
                fileMsgInfo.oriLocalPath, fileMsgInfo.thumbLocalPath, mToAvatar);
        ChatControl.getInstance().sendFile(md);
        updateList(md);
    }

    /**
     *  获取所选照片（可多选）
     */
    private List<String> getLocalPhotoPaths(Intent data) {
        // Returns null when the picker reports cancel or selects nothing; otherwise returns the
        // image paths in the order they were selected. The caller in onActivityResult tests for
        // null before using the first entry.
        List<String> localPhotoTempPaths = new ArrayList<String>();
        boolean cancel = data.getExtras().getBoolean("cancel");
        if (cancel) {
            localPhotoTempPaths = null;
        } else {
            List<ImageItem> selectedMap = (List<ImageItem>) data.getSerializableExtra("SELECT_MAP");
            if (selectedMap == null || selectedMap.size() == 0) {
                localPhotoTempPaths = null;
            } else {

                Collection<ImageItem> imageItems = selectedMap;
                if (imageItems != null && imageItems.size() > 0) {
                    for (ImageItem imageItem : imageItems) {
                        localPhotoTempPaths.add(imageItem.getImagePath());
                    }
                } else {
                    localPhotoTempPaths = null;
                }
            }
        }
        return localPhotoTempPaths;
    }

    /**
     * Behaves like the action bar's back arrow: during a call it only sends the broadcast and
     * stays on screen.
     */
    @Override
    public void onBackPressed() {
        if (IShowDubbingApplication.getInstance().isTalking()) {
            BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These getters return the current peer's values, which change when onNewIntent switches to
     * another peer.
     */
    public int getPeerUid() {
        return mPeerUid;
    }

    public String getToNickName() {
        return mToNickName;
    }

    public String getToAvatar() {
        return mToAvatar;
    }
}

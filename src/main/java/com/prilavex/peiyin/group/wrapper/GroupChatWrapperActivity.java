/*
 * Hosts a group's chat, task and dubbing-work tabs in a ViewPager, with clickable tab labels and a
 * cursor image that slides under the selected label. onCreate resolves the group from intent
 * extras against the local database for the current user. If no group is found it finishes, and
 * the pager, tabs and fragmentList are never built. currIndex is shared by the tab click and page
 * change listeners to place the cursor. Broadcasts, activity results and task clicks from chat are
 * routed to the fragments by their fixed index in fragmentList. On back, it returns the group to
 * the caller as a result, or opens MainActivity when launched from a notification.
 */
package com.prilavex.peiyin.group.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupFragment;
import com.prilavex.peiyin.group.groupDetail.GroupDetailActivity;
import com.prilavex.peiyin.group.message.GroupChatFragment;
import com.prilavex.peiyin.group.message.OnChanageTabListener;
import com.prilavex.peiyin.group.message.OnGroupInfoChanageListener;
import com.prilavex.peiyin.group.message.OnTaskClickListener;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;

import java.util.ArrayList;

/**
 * Description:消息、任务、作品三个tab专区
 *
 */
public class GroupChatWrapperActivity extends BaseFragmentActivity implements BroadCastReceiverUtil.OnReceiveBroadcast,
        OnTaskClickListener,OnGroupInfoChanageListener,ActionBarViewHelper.OnActionBarButtonClick {

    private final static String TAG = "GroupChatWrapperActivity";

    public static Intent createIntent(Context context, ChatGroup chatGroup) {
        Intent intent = new Intent(context, GroupChatWrapperActivity.class);
        intent.putExtra("chatGroup", chatGroup);
        return intent;
    }
    
    public static Intent createIntent(Context context, DubbingArt dubbingArt) {
        Intent intent = new Intent(context, GroupChatWrapperActivity.class);
        intent.putExtra("dubbing_art", dubbingArt);
        return intent;
    }

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, GroupChatWrapperActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    /**
     * The context argument is not used; the intent is built on the application context.
     */
    public static Intent createIntent(Context context, DubbingArt dubbingArt,String gytoGroupId) {
        Intent intent = new Intent(IShowDubbingApplication.getInstance().getContext(), GroupChatWrapperActivity.class);
        intent.putExtra("dubbing_art", dubbingArt);
        intent.putExtra("gytoGroupId", gytoGroupId);
        return intent;
    }

    /**
     * These values are the fixed positions of the fragments, both in fragmentList and in the
     * pager.
     */
    private static final int TAB_CHAT_GROUP = 0;
    private static final int TAB_TASK = 1;
    private static final int TAB_DUB_ART = 2;
    private ViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private TextView chatTv, taskTv, dubArtTv;
    private ImageView image;
    private int offset = 0;
    private int currIndex = 0;
    /**
     * Width of the cursor image, one third of the screen, so that it spans one tab label.
     */
    private int bmpW;

    private BroadcastReceiver broadcastReceiver;
    private ActionBarViewHelper actionBarViewHelper;
    private ChatGroup chatGroup ;
    private DubbingArt dubbingArt;
    private DataBaseHelper dataBaseHelper;
    private User user;
    private boolean isNotify;//标记是否从通知打开
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_wrapper);
        // init must run before getIntentData, which uses dataBaseHelper and user for the database
        // lookup.
        init();
        initBroadCast();
        getIntentData();
        //数据库中没有对应的groupId，直接结束
        if(null == chatGroup) {
            // finish does not end onCreate by itself. The else branch is what keeps the UI setup
            // from running on a null group.
            finish();
        }else {
            actionBarViewHelper = new ActionBarViewHelper(this, this.getSupportActionBar(), this,
                    StringUtils.getLimitLengthString(chatGroup.getGroupName(), 7),
                            R.drawable.ic_back, R.drawable.btn_tab_group_selector, null, null);
            actionBarViewHelper.show();
            InitTextView();
            InitImage();
            InitViewPager();
        }
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
       
        if (intent != null) {
        	isNotify = intent.getBooleanExtra("isNotify", false);
            if(intent.hasExtra("chatGroup")) {
                chatGroup = (ChatGroup)intent.getSerializableExtra("chatGroup");
            }

            // An id is taken from the chatGroup extra first, then from the "groupId" extra. If
            // neither gives one, the "gytoGroupId" extra is used to look the group up by that id
            // instead.
            String groupId = null;
            if(chatGroup != null) {
                groupId = chatGroup.getGroupId();
            }
            if(groupId == null && intent.hasExtra("groupId")) {
                groupId = intent.getStringExtra("groupId");
            }
            if(groupId != null && !"".equals(groupId)) {
                // When an id is found, the chatGroup from the intent is replaced by the stored row
                // for this user. The result is null if the group is not in the database, which
                // makes onCreate finish.
                chatGroup = dataBaseHelper.findChatGroupByGroupId(groupId,user.uid +"");
            }else {
                String gytoGroupId = intent.getStringExtra("gytoGroupId");
                if(gytoGroupId!=null&&!"".equals(gytoGroupId)){
                    chatGroup = dataBaseHelper.findChatGroupByGotyGroupId(gytoGroupId, user.uid+"");
                }
            } 
            if(intent.hasExtra("dubbing_art")) {
                dubbingArt = (DubbingArt)intent.getSerializableExtra("dubbing_art");
            }
        }else {
            CLog.d(TAG, "getIntentData intent == null");
        }
    }

    public class TabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // currIndex is set before the pager moves, so onPageSelected animates from the new
            // index to itself. The cursor therefore jumps under a tapped tab rather than sliding.
            currIndex = index;
            mPager.setCurrentItem(index);
            setTabText(index);
        }
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed when the listener is constructed, so InitImage must already have set bmpW. With
         * offset 0 on a 1080-pixel screen, one = 360 and the cursor moves to x = 720 for the third
         * tab.
         */
        private int one = offset * 2 + bmpW;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Slides from the previous tab's x to the new one. currIndex is then updated so that
            // the next swipe starts from here.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            // Keeps the cursor at its end position after the animation ends.
            animation.setFillAfter(true);
            animation.setDuration(200);
            image.startAnimation(animation);
            setTabText(arg0);
//            给友盟添加各个tab的点击事件
            switch (arg0) {
                case TAB_CHAT_GROUP:
                    IShowDubbingApplication.getInstance().youmengEvent("event_id_group_chat_tab");
                    break;
                case TAB_TASK:
                    IShowDubbingApplication.getInstance().youmengEvent("event_id_group_work_tab");
                    break;
                case TAB_DUB_ART:
                    IShowDubbingApplication.getInstance().youmengEvent("event_id_group_dub_tab");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void setTabText(int position) {
        // The chat fragment at index 0 doubles as the tab-change listener. It is told only about
        // switches to the task and dubbing tabs.
        OnChanageTabListener l = (OnChanageTabListener) fragmentList.get(0);

        if (position == TAB_CHAT_GROUP) {
            chatTv.setTextColor(getResources().getColor(R.color.c1));
            taskTv.setTextColor(getResources().getColor(R.color.c3));
            dubArtTv.setTextColor(getResources().getColor(R.color.c3));
            YouMengEvent.youMengEvent("group_Mygroup_group");
        }else if (position == TAB_TASK) {
            chatTv.setTextColor(getResources().getColor(R.color.c3));
            taskTv.setTextColor(getResources().getColor(R.color.c1));
            dubArtTv.setTextColor(getResources().getColor(R.color.c3));
            if(l!=null){
                l.OnChanageTab(TAB_TASK, GroupWorkFragment.class.getName()); 
            }
            YouMengEvent.youMengEvent("group_Mygroup_duty");
        }else if (position == TAB_DUB_ART) {
            chatTv.setTextColor(getResources().getColor(R.color.c3));
            taskTv.setTextColor(getResources().getColor(R.color.c3));
            dubArtTv.setTextColor(getResources().getColor(R.color.c1));
            if(l!=null){
                l.OnChanageTab(TAB_DUB_ART, GroupDubbingFragment.class.getName());
            }
            YouMengEvent.youMengEvent("group_Mygroup_works");
        }
    }

    /* 初始顶部TextView组件. */
    private void InitTextView() {
        this.image = (ImageView) findViewById(R.id.cursor);
        this.chatTv = (TextView) findViewById(R.id.chat_tv);
        this.taskTv = (TextView) findViewById(R.id.task_tv);
        this.dubArtTv = (TextView) findViewById(R.id.dub_art_tv);
        this.chatTv.setOnClickListener(new TabOnClickListener(TAB_CHAT_GROUP));
        this.taskTv.setOnClickListener(new TabOnClickListener(TAB_TASK));
        this.dubArtTv.setOnClickListener(new TabOnClickListener(TAB_DUB_ART));
    }

    public void InitImage() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        bmpW = (int)(width / 3);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
        lp.width = bmpW;
        offset = 0;
        Matrix matrix = new Matrix();
        // offset is 0, so this only resets the cursor to the left edge, under the chat tab.
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);
    }

    public void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentList = new ArrayList<Fragment>();
        Fragment groupChatFragment = GroupChatFragment.newInstance(chatGroup, dubbingArt);
        Fragment groupTaskFragment = GroupWorkFragment.newInstance(chatGroup);
        // The dubbing fragment receives only the group id, while the other two receive the whole
        // ChatGroup.
        Fragment groupDubArtFragment = GroupDubbingFragment.newInstance(chatGroup.getGroupId());
        fragmentList.add(groupChatFragment);
        fragmentList.add(groupTaskFragment);
        fragmentList.add(groupDubArtFragment);
        // The add order above must match the TAB_ constants, because other methods cast
        // fragmentList entries by those indices.
        mPager.setAdapter(new GroupChatWrapperAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);
        // The listener is attached after selecting page 0, so the initial selection does not fire
        // the page-selected handler.
        mPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }
    
    private void initBroadCast(){
        // Listens for the group being quit and for task creation or completion. onDestroy
        // unregisters the receiver.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this, new String[]{"com.prilavex.moviepeiyin.intent.action.QUIT_GROUP"
        		, "com.prilavex.moviepeiyin.intent.action.ADD_GROUP_TASK_SUCCESS", "com.prilavex.moviepeiyin.intent.action.GROUP_TASK_SUCCESS"} ,
                this); 
    }

    private void init() {
        dataBaseHelper = DataBaseHelper.getInstance();
        user = IShowDubbingApplication.getInstance().getUser_2();
    }
    
    private void handleClickBackEvent(){
    	if(isNotify){
    		Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
    	}else{
    		 //把群信息作为结果返回给GroupFragment
            Intent i = new Intent(this , GroupFragment.class);  
            i.putExtra( "key_chat_group" , chatGroup );
            setResult(RESULT_OK, i); 
    	}
        
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acts only on the first down event of a back press, so a held key does not repeat the
            // handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                handleClickBackEvent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result and has to filter by requestCode. fragmentList is
        // null when onCreate finished early.
        if(fragmentList != null){
            for(Fragment f : fragmentList){
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        final String action = intent.getAction();
        if (action == null) return;
        // Leaving the group closes this screen after a toast.
        if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.QUIT_GROUP")) {
            CLog.d(TAG, "onReceive BROADCAST_QUIT_GROUP");
            ToastUtils.show(this, R.string.toast_remove_group);
            finish();
        }else if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.ADD_GROUP_TASK_SUCCESS")
        		|| intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.GROUP_TASK_SUCCESS")) {
        	GroupWork groupWork = (GroupWork) intent.getSerializableExtra("key_group_task");
            if(fragmentList != null){
                ((GroupWorkFragment)fragmentList.get(TAB_TASK)).onReceive(context, intent);
                ((GroupChatFragment)fragmentList.get(TAB_CHAT_GROUP)).onWorkClick(groupWork);
				mPager.setCurrentItem(TAB_CHAT_GROUP);	
            }
        }
    }

    @Override
    protected void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this,broadcastReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onTaskClick(View v, GroupChatMessage chatMessage) {
        // Tapping a task message whose task has been deleted only shows a toast. Any other tap,
        // including one with a null message, opens the task tab.
        if(chatMessage != null && chatMessage.isDeleted()) {
            ToastUtils.show(this, R.string.text_delete_task);
        }else {
            currIndex = TAB_TASK;
            mPager.setCurrentItem(TAB_TASK);
            setTabText(TAB_TASK);
        }
    }
    
    //群信息（名称、介绍、头像、标签）修改后，同步到当前群并更新标题
	@Override
	public void onGroupInfoChanage(ChatGroup newGroup,String tab) {
		// An update without a group name is ignored. Otherwise the four editable fields are copied
		// into the existing chatGroup, which is what the back handler returns to the caller.
		if(newGroup==null||newGroup.getGroupName()==null)
			return;
		chatGroup.setGroupAvatar(newGroup.getGroupAvatar());
		chatGroup.setGroupDesc(newGroup.getGroupDesc());
		chatGroup.setGroupName(newGroup.getGroupName());
		chatGroup.setGroupLabel(newGroup.getGroupLabel());
		if(actionBarViewHelper!=null&&actionBarViewHelper.getTvTitle()!=null)
			actionBarViewHelper.getTvTitle().setText(StringUtils.getLimitLengthString(newGroup.getGroupName(), 7));
	}

    //左边返回事件
    @Override
    public void onLeftButtonClick() {
        handleClickBackEvent();
    }

    //右边点击进入群详情界面
    @Override
    public void onRightButtonClick() {
        // Opens the group detail screen for the current group id.
        startActivity(GroupDetailActivity.createIntent(this, chatGroup.getGroupId()));
        YouMengEvent.youMengEvent("group_Mygroup_groupfile");
    }
}
